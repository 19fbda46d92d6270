package dev.ftb.mods.ftbquests.quest;

/** Stand-in for FTB Quests' Movable: an object that can be moved on the quest screen. */
public interface Movable {}
