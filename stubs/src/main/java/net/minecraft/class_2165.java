package net.minecraft;

/** Stand-in for Minecraft's CommandSource: something that receives system messages. */
public interface class_2165 {
    void method_43496(class_2561 message);
}
