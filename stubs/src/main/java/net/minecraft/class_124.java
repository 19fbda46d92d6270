package net.minecraft;

/** Stand-in for Minecraft's ChatFormatting (class_124): colours and text styles, in MC's order. */
public enum class_124 {
    /** BLACK */
    field_1074,
    /** DARK_BLUE */
    field_1058,
    /** DARK_GREEN */
    field_1077,
    /** DARK_AQUA */
    field_1062,
    /** DARK_RED */
    field_1079,
    /** DARK_PURPLE */
    field_1064,
    /** GOLD */
    field_1065,
    /** GRAY */
    field_1080,
    /** DARK_GRAY */
    field_1063,
    /** BLUE */
    field_1078,
    /** GREEN */
    field_1060,
    /** AQUA */
    field_1075,
    /** RED */
    field_1061,
    /** LIGHT_PURPLE */
    field_1076,
    /** YELLOW */
    field_1054,
    /** WHITE */
    field_1068,
    /** OBFUSCATED */
    field_1051,
    /** BOLD */
    field_1067,
    /** STRIKETHROUGH */
    field_1055,
    /** UNDERLINE */
    field_1073,
    /** ITALIC */
    field_1056,
    /** RESET */
    field_1070
}
