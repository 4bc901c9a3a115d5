package net.minecraft.world.entity.monster.spider;

import net.minecraft.world.entity.monster.Monster;

/** Stand-in for net.minecraft.world.entity.monster.spider.Spider (no game here): plain state only. */
public class Spider extends Monster {
}
