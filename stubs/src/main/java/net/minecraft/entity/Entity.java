package net.minecraft.entity;

/**
 * Stand-in for Minecraft's Entity, the thing a model is rendered for.
 */
public class Entity
{
}
