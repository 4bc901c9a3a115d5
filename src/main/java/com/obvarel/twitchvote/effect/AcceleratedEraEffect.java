/*
 * Speeds up the overworld clock and makes hostile mobs stronger with each in-game day since the
 * effect began. apply records the starting day and removes each loaded ordinary monster with a
 * one-in-two chance. From then on, tick advances time, raises highestTier as days pass, regularly
 * buffs monsters near players and draws particle columns over tagged loot. The entity-load and
 * death callbacks installed by register thin out or buff newly loaded monsters, and roll enchanted
 * gear drops on player kills. The start day and highest tier persist through saveState and
 * loadState, and clear strips this effect's modifiers, labels and glow from loaded monsters.
 */
package com.obvarel.twitchvote.effect;

import com.obvarel.twitchvote.config.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class AcceleratedEraEffect implements WorldEffect {
	/**
	 * Single shared instance; the callbacks in register and all state below go through it, so the
	 * era's state is server-wide.
	 */
	public static final AcceleratedEraEffect INSTANCE = new AcceleratedEraEffect();

	private static final Identifier HEALTH = Identifier.fromNamespaceAndPath("twitchvote", "accelerated_era_health");
	private static final Identifier DAMAGE = Identifier.fromNamespaceAndPath("twitchvote", "accelerated_era_damage");
	private static final Identifier SPEED = Identifier.fromNamespaceAndPath("twitchvote", "accelerated_era_speed");
	private static final Identifier ARMOR = Identifier.fromNamespaceAndPath("twitchvote", "accelerated_era_armor");
	/**
	 * isOrdinaryMonster skips monsters with this tag, or with any tag starting with it plus a
	 * colon, when thinning and buffing on load.
	 */
	private static final String MODIFIER_TAG_PREFIX = "twitchvote_modifier";
	/**
	 * Marks names written by applyThreatVisuals, so later tiers may overwrite them and clear
	 * removes only these names.
	 */
	private static final String LEVEL_LABEL_TAG = "twitchvote_accelerated_era_level_label";
	/**
	 * Set only when this effect turned glowing on, so clear switches off just that glow.
	 */
	private static final String GLOW_TAG = "twitchvote_accelerated_era_glow";
	/**
	 * Followed by a LootRarity id; this tag on a dropped item is how renderLootBeams finds loot
	 * and its rarity.
	 */
	private static final String LOOT_TAG_PREFIX = "twitchvote_era_loot:";

	/**
	 * Pool for RARE drops; bow and crossbow appear in the iron and diamond pools but not the
	 * netherite one.
	 */
	private static final Item[] IRON_GEAR = {
			Items.IRON_SWORD, Items.IRON_AXE, Items.BOW, Items.CROSSBOW,
			Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS
	};
	private static final Item[] DIAMOND_GEAR = {
			Items.DIAMOND_SWORD, Items.DIAMOND_AXE, Items.BOW, Items.CROSSBOW,
			Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS
	};
	private static final Item[] NETHERITE_GEAR = {
			Items.NETHERITE_SWORD, Items.NETHERITE_AXE, Items.NETHERITE_HELMET,
			Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS
	};

	/**
	 * Tier last applied per monster UUID, letting empower skip rebuilding modifiers that are
	 * already current; entries are dropped on death and by clear.
	 */
	private final Map<UUID, Integer> appliedTiers = new HashMap<>();
	/**
	 * 0 when inactive and 1 once applied; apply sets it to 1 rather than adding, matching the
	 * single-stack limit.
	 */
	private int layers;
	/**
	 * First world day of the era, or -1 when unset, in which case currentTier seeds it from the
	 * current day.
	 */
	private long startDay = -1;
	/**
	 * Only rises during tick, so buffs and loot do not weaken if the clock is set back.
	 */
	private int highestTier;

	private AcceleratedEraEffect() {
	}

	public static void register() {
		ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> INSTANCE.onEntityLoaded(entity, world));
		// The cache entry is removed for any dying monster, but loot is rolled only while active
		// and only when the killer is a player.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			if (!(entity instanceof Monster monster)) {
				return;
			}
			INSTANCE.appliedTiers.remove(monster.getUUID());
			if (INSTANCE.layers > 0 && source.getEntity() instanceof ServerPlayer player) {
				INSTANCE.dropImprovedLoot(monster, player);
			}
		});
	}

	@Override
	public String getId() {
		return "accelerated_era";
	}

	@Override
	public String getDisplayName() {
		return "Ускоренная эпоха";
	}

	@Override
	public String getDescription() {
		return "Время идёт в 3 раза быстрее, враждебных мобов становится вдвое меньше, но с каждым днём они сильнее и оставляют всё более редкие зачарованные оружие и броню";
	}

	@Override
	public int getMaxStacks() {
		return 1;
	}

	@Override
	public void apply(ServerPlayer player) {
		// Only the first activation records the start day and culls monsters; reapplying while
		// active keeps the era's progress.
		if (layers == 0) {
			startDay = worldDay(player.level().getServer());
			highestTier = 0;
			thinLoadedMonsters(player.level().getServer());
		}
		layers = 1;
	}

	public void tick(MinecraftServer server) {
		if (layers <= 0) {
			return;
		}
		ServerLevel overworld = server.overworld();
		// Two extra ticks on top of the normal one make the day pass three times faster.
		overworld.setDayTime(overworld.getDayTime() + 2L);

		// Tier is whole days elapsed; saving as soon as a new tier is reached lets a restart
		// resume from it.
		int tier = currentTier(server);
		if (tier > highestTier) {
			highestTier = tier;
			EffectRegistry.save(server);
		}
		renderLootBeams(server, overworld.getGameTime());
		// Buffing nearby monsters runs once every 40 game ticks; beams have their own 10-tick
		// cadence.
		if (overworld.getGameTime() % 40L != 0L) {
			return;
		}
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// Searches a box grown by 64 blocks each way around each player; monsters further out
			// keep their last buff until they come within range.
			for (Entity entity : player.level().getEntities(player, player.getBoundingBox().inflate(64.0))) {
				if (entity instanceof Monster monster && monster.isAlive()) {
					empower(monster, highestTier);
				}
			}
		}
	}

	private void onEntityLoaded(Entity entity, ServerLevel world) {
		// Bosses, persistent mobs and tagged mobs are left as they are.
		if (layers <= 0 || !(entity instanceof Monster monster) || !isOrdinaryMonster(monster)) {
			return;
		}
		// Half of the loaded monsters are removed, the rest are strengthened.
		if (world.random.nextBoolean()) {
			monster.discard();
		} else {
			empower(monster, highestTier);
		}
	}

	/**
	 * Copies each level's entities first so that discarding monsters does not change the sequence
	 * being iterated.
	 */
	private void thinLoadedMonsters(MinecraftServer server) {
		for (ServerLevel world : server.getAllLevels()) {
			List<Entity> entities = new ArrayList<>();
			world.getAllEntities().forEach(entities::add);
			for (Entity entity : entities) {
				if (entity instanceof Monster monster && isOrdinaryMonster(monster) && world.random.nextBoolean()) {
					monster.discard();
				}
			}
		}
	}

	private boolean isOrdinaryMonster(Monster monster) {
		return monster.getType() != EntityType.ENDER_DRAGON && monster.getType() != EntityType.WITHER
				&& !monster.isPersistenceRequired()
				&& monster.getTags().stream().noneMatch(tag -> tag.equals(MODIFIER_TAG_PREFIX) || tag.startsWith(MODIFIER_TAG_PREFIX + ":"));
	}

	private void empower(Monster monster, int dayTier) {
		// Clamping to 0..50 caps the bonus at +750% health, +500% damage, +100% speed and +25
		// armor.
		int tier = Math.min(50, Math.max(0, dayTier));
		Integer applied = appliedTiers.get(monster.getUUID());
		// A matching cached tier only refreshes visuals, but a missing health modifier forces a
		// rebuild anyway.
		if (applied != null && applied == tier && hasModifier(monster, HEALTH)) {
			applyThreatVisuals(monster, tier);
			return;
		}

		// Health share is read before max health changes so it can be kept: a base-20 zombie at 10
		// health gains 60% at tier 4, giving max 32 and health 16.
		float healthRatio = monster.getMaxHealth() <= 0.0f ? 1.0f : monster.getHealth() / monster.getMaxHealth();
		updateAttribute(monster, Attributes.MAX_HEALTH, HEALTH, tier * 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
		updateAttribute(monster, Attributes.ATTACK_DAMAGE, DAMAGE, tier * 0.10, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
		updateAttribute(monster, Attributes.MOVEMENT_SPEED, SPEED, tier * 0.02, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
		updateAttribute(monster, Attributes.ARMOR, ARMOR, tier * 0.5, AttributeModifier.Operation.ADD_VALUE);
		// The floor of 1 means a tier change never kills the monster.
		monster.setHealth(Math.max(1.0f, Math.min(monster.getMaxHealth(), monster.getMaxHealth() * healthRatio)));
		applyThreatVisuals(monster, tier);

		appliedTiers.put(monster.getUUID(), tier);
	}

	private void applyThreatVisuals(Monster monster, int tier) {
		if (tier <= 0) {
			return;
		}
		// Rewrites the name only when there is none or it is this effect's own label, so custom
		// names stay.
		if (monster.getCustomName() == null || monster.getTags().contains(LEVEL_LABEL_TAG)) {
			monster.setCustomName(Component.literal(threatMark(tier) + " ")
					.withStyle(threatColor(tier))
					.append(monster.getType().getDescription()));
			monster.setCustomNameVisible(true);
			monster.addTag(LEVEL_LABEL_TAG);
		}
		// A mob already glowing for another reason gets no tag, so clear leaves its glow on.
		if (tier >= 5 && !monster.isCurrentlyGlowing()) {
			monster.setGlowingTag(true);
			monster.addTag(GLOW_TAG);
		}
		if (!(monster.level() instanceof ServerLevel world)) {
			return;
		}
		// Particle type and count change at tiers 3, 7 and 15, the same breaks used by threatMark
		// and threatColor.
		ParticleOptions particle = tier >= 15 ? ParticleTypes.SOUL_FIRE_FLAME
				: tier >= 7 ? ParticleTypes.WITCH
				: tier >= 3 ? ParticleTypes.ENCHANT
				: ParticleTypes.HAPPY_VILLAGER;
		int count = tier >= 15 ? 8 : tier >= 7 ? 6 : 4;
		world.sendParticles(particle, monster.getX(), monster.getY() + monster.getBbHeight() * 0.45,
				monster.getZ(), count, monster.getBbWidth() * 0.45, monster.getBbHeight() * 0.35,
				monster.getBbWidth() * 0.45, 0.015);
	}

	private static String threatMark(int tier) {
		if (tier >= 15) {
			return "☠ " + tier;
		}
		if (tier >= 7) {
			return "◆ " + tier;
		}
		if (tier >= 3) {
			return "▲ " + tier;
		}
		return "Ⅰ " + tier;
	}

	private static net.minecraft.ChatFormatting threatColor(int tier) {
		if (tier >= 15) {
			return net.minecraft.ChatFormatting.DARK_RED;
		}
		if (tier >= 7) {
			return net.minecraft.ChatFormatting.LIGHT_PURPLE;
		}
		if (tier >= 3) {
			return net.minecraft.ChatFormatting.GOLD;
		}
		return net.minecraft.ChatFormatting.YELLOW;
	}

	private static boolean hasModifier(Monster monster, Identifier id) {
		// Always reads the max-health attribute, so it is meaningful only for the HEALTH id.
		AttributeInstance attribute = monster.getAttribute(Attributes.MAX_HEALTH);
		return attribute != null && attribute.getModifier(id) != null;
	}

	private static void updateAttribute(
			Monster monster,
			net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute,
			Identifier id,
			double amount,
			AttributeModifier.Operation operation
	) {
		AttributeInstance instance = monster.getAttribute(attribute);
		if (instance == null) {
			return;
		}
		// Removing first replaces any earlier amount; at zero nothing is re-added, so tier 0
		// leaves stats at base.
		instance.removeModifier(id);
		if (amount != 0.0) {
			instance.addOrUpdateTransientModifier(new AttributeModifier(id, amount, operation));
		}
	}

	private void dropImprovedLoot(Monster monster, ServerPlayer player) {
		// Odds come from the era's highest tier, not the killed monster's own tier.
		int tier = Math.min(50, Math.max(0, highestTier));
		// Starts at 10% and grows 2.5 points per tier, reaching the 70% cap at tier 24.
		double chance = Math.min(0.70, 0.10 + tier * 0.025);
		if (player.level().random.nextDouble() >= chance) {
			return;
		}

		// A second roll picks the pool and a third the item within it.
		LootPick pick = chooseLoot(tier, player.level().random.nextDouble());
		ItemStack reward = new ItemStack(pick.items()[player.level().random.nextInt(pick.items().length)]);
		enchantReward(reward, player, tier);
		ItemEntity drop = new ItemEntity(player.level(), monster.getX(), monster.getY() + 0.25,
				monster.getZ(), reward);
		drop.setDefaultPickUpDelay();
		drop.setGlowingTag(true);
		drop.setCustomName(lootName(reward, pick.rarity()));
		drop.setCustomNameVisible(true);
		drop.addTag(LOOT_TAG_PREFIX + pick.rarity().id);
		player.level().addFreshEntity(drop);
		// Legendary drops play louder; pitch is highest for rare, then epic, then legendary.
		player.level().playSound(null, monster.blockPosition(), SoundEvents.PLAYER_LEVELUP,
				SoundSource.PLAYERS, pick.rarity() == LootRarity.LEGENDARY ? 1.0f : 0.65f,
				pick.rarity() == LootRarity.RARE ? 1.35f : pick.rarity() == LootRarity.EPIC ? 1.05f : 0.8f);
	}

	private static LootPick chooseLoot(int tier, double roll) {
		// One roll meets nested thresholds: at tier 10, below 0.20 gives netherite, 0.20 to 0.65
		// diamond, the rest iron. Netherite caps at 35% from tier 18, diamond's threshold at 0.85
		// from tier 15.
		if (tier >= 10 && roll < Math.min(0.35, tier * 0.02)) {
			return new LootPick(NETHERITE_GEAR, LootRarity.LEGENDARY);
		}
		if (tier >= 3 && roll < Math.min(0.85, 0.25 + tier * 0.04)) {
			return new LootPick(DIAMOND_GEAR, LootRarity.EPIC);
		}
		return new LootPick(IRON_GEAR, LootRarity.RARE);
	}

	private static Component lootName(ItemStack stack, LootRarity rarity) {
		// Only the rarity label follows the configured language; the item name comes from the
		// stack.
		String rarityName = ModConfig.isEnglish() ? rarity.english : rarity.russian;
		return Component.literal("✦ ")
				.withStyle(rarity.color)
				.append(stack.getHoverName())
				.append(Component.literal(" • " + rarityName).withStyle(rarity.color));
	}

	private void renderLootBeams(MinecraftServer server, long gameTime) {
		// Runs every 10 game ticks, and only while active because tick returns early otherwise.
		if (gameTime % 10L != 0L) {
			return;
		}
		for (ServerLevel world : server.getAllLevels()) {
			for (Entity entity : world.getAllEntities()) {
				if (!(entity instanceof ItemEntity itemEntity) || !itemEntity.isAlive()) {
					continue;
				}
				LootRarity rarity = lootRarity(itemEntity);
				if (rarity == null) {
					continue;
				}
				double height = rarity == LootRarity.LEGENDARY ? 4.5 : rarity == LootRarity.EPIC ? 3.5 : 2.5;
				// One particle every 0.45 blocks from 0.15 up: six points up to 2.5 for rare,
				// eight up to 3.5 for epic and ten up to 4.5 for legendary.
				for (double y = 0.15; y <= height; y += 0.45) {
					world.sendParticles(rarity.particle, itemEntity.getX(), itemEntity.getY() + y,
							itemEntity.getZ(), 1, 0.025, 0.025, 0.025, 0.0);
				}
				world.sendParticles(ParticleTypes.ENCHANT, itemEntity.getX(), itemEntity.getY() + 0.25,
						itemEntity.getZ(), rarity == LootRarity.LEGENDARY ? 8 : 4, 0.35, 0.15, 0.35, 0.1);
			}
		}
	}

	private static LootRarity lootRarity(ItemEntity entity) {
		// Items with no loot tag, or an unknown suffix, get null and so no beam.
		for (String tag : entity.getTags()) {
			if (!tag.startsWith(LOOT_TAG_PREFIX)) {
				continue;
			}
			String id = tag.substring(LOOT_TAG_PREFIX.length());
			for (LootRarity rarity : LootRarity.values()) {
				if (rarity.id.equals(id)) {
					return rarity;
				}
			}
		}
		return null;
	}

	private static void enchantReward(ItemStack reward, ServerPlayer player, int tier) {
		var registry = player.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
		// One enchantment per 7 tiers up to three, one level per 4 tiers up to five: tier 8 gives
		// two enchantments at level 3.
		int enchantments = Math.min(3, 1 + tier / 7);
		int level = Math.min(5, 1 + tier / 4);
		for (int i = 0; i < enchantments; i++) {
			// Drawn from the whole enchantment registry; drawing the same one twice only sets its
			// level again, leaving fewer distinct enchantments.
			var holder = registry.getRandom(player.level().random).orElse(null);
			if (holder == null) {
				continue;
			}
			// Cut to the enchantment's own maximum, so one with max level 1 stays at 1.
			int safeLevel = Math.max(1, Math.min(level, holder.value().getMaxLevel()));
			EnchantmentHelper.updateEnchantments(reward,
					mutable -> mutable.set(holder, safeLevel));
		}
	}

	private int currentTier(MinecraftServer server) {
		// Seeds a missing start day, as after clear or a loaded -1, so the tier starts from 0.
		if (startDay < 0) {
			startDay = worldDay(server);
		}
		// With start day 3 and day time 120000 the world is on day 5, so the tier is 2; a clock
		// set back before the start gives 0.
		return (int) Math.min(Integer.MAX_VALUE, Math.max(0, worldDay(server) - startDay));
	}

	private static long worldDay(MinecraftServer server) {
		return Math.max(0L, server.overworld().getDayTime() / 24_000L);
	}

	public void saveState(Properties properties) {
		properties.setProperty("state.accelerated_era.start_day", Long.toString(startDay));
		properties.setProperty("state.accelerated_era.highest_tier", Integer.toString(highestTier));
	}

	public void loadState(Properties properties, MinecraftServer server) {
		try {
			// Missing keys fall back to the current day and tier 0; a malformed value in either
			// key resets both.
			startDay = Long.parseLong(properties.getProperty("state.accelerated_era.start_day", Long.toString(worldDay(server))));
			highestTier = Math.max(0, Integer.parseInt(properties.getProperty("state.accelerated_era.highest_tier", "0")));
		} catch (NumberFormatException ignored) {
			startDay = worldDay(server);
			highestTier = 0;
		}
	}

	@Override
	public void clear(MinecraftServer server) {
		// Only loaded entities are visited; the modifier ids are removed whether or not empower
		// set them.
		for (ServerLevel world : server.getAllLevels()) {
			for (Entity entity : world.getAllEntities()) {
				if (!(entity instanceof Monster monster)) {
					continue;
				}
				removeAttribute(monster, Attributes.MAX_HEALTH, HEALTH);
				removeAttribute(monster, Attributes.ATTACK_DAMAGE, DAMAGE);
				removeAttribute(monster, Attributes.MOVEMENT_SPEED, SPEED);
				removeAttribute(monster, Attributes.ARMOR, ARMOR);
				if (monster.getTags().contains(LEVEL_LABEL_TAG)) {
					monster.removeTag(LEVEL_LABEL_TAG);
					monster.setCustomName(null);
					monster.setCustomNameVisible(false);
				}
				if (monster.getTags().contains(GLOW_TAG)) {
					monster.removeTag(GLOW_TAG);
					monster.setGlowingTag(false);
				}
				// Dropping the health bonus can leave health above the new max, so it is cut back.
				monster.setHealth(Math.min(monster.getHealth(), monster.getMaxHealth()));
			}
		}
		appliedTiers.clear();
		// -1 lets currentTier or the next apply pick a fresh start day.
		startDay = -1L;
		highestTier = 0;
	}

	private static void removeAttribute(
			Monster monster,
			net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute,
			Identifier id
	) {
		AttributeInstance instance = monster.getAttribute(attribute);
		if (instance != null) {
			instance.removeModifier(id);
		}
	}

	/**
	 * Pairs an item pool with the rarity that names, tags and beams the drop.
	 */
	private record LootPick(Item[] items, LootRarity rarity) {
	}

	private enum LootRarity {
		/**
		 * The id is the suffix stored in loot tags, so changing it stops beams on items already
		 * dropped.
		 */
		RARE("rare", "Редкий", "Rare", net.minecraft.ChatFormatting.GREEN, ParticleTypes.HAPPY_VILLAGER),
		EPIC("epic", "Эпический", "Epic", net.minecraft.ChatFormatting.AQUA, ParticleTypes.END_ROD),
		LEGENDARY("legendary", "Легендарный", "Legendary", net.minecraft.ChatFormatting.GOLD, ParticleTypes.FLAME);

		private final String id;
		private final String russian;
		private final String english;
		private final net.minecraft.ChatFormatting color;
		private final ParticleOptions particle;

		LootRarity(String id, String russian, String english, net.minecraft.ChatFormatting color, ParticleOptions particle) {
			this.id = id;
			this.russian = russian;
			this.english = english;
			this.color = color;
			this.particle = particle;
		}
	}
}
