package dev.ftb.mods.ftbquests.quest;

/** Stand-in for FTB Quests' Excludable: an object another questline can exclude. */
public interface Excludable {}
