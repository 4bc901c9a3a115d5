/*
 * Keeps the server-wide record of which vote modifiers are active, how many stacks each has, and
 * when the timed stacks run out. Votes add stacks through activate. The per-tick tick method
 * expires timed stacks, runs each effect's own tick and reapplies player state. Most changes are
 * written to a properties file in the world folder, and load reads that file back when a world
 * starts. clearAll and load reset each effect's instance fields by reflection: an int named layers
 * is set to zero, Map fields are cleared, and load also clears Set fields. Entities and items the
 * modifiers create are tracked by tag or mark, and are removed once their modifier is no longer
 * active.
 */
package com.obvarel.twitchvote.effect;

import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.item.ModWeapons;
import com.obvarel.twitchvote.network.VoteNetworking;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Central store of all registered {@link WorldEffect}s and their state:
 * which modifiers are currently active and their remaining lifetime.
 */
public final class EffectRegistry {
	/**
	 * Registered effects keyed by id; insertion order is the order of init, which the book and
	 * settings listings follow.
	 */
	private static final Map<String, WorldEffect> EFFECTS = new LinkedHashMap<>();
	/**
	 * Active stack count per id. An id is present only while its count is at least 1, so
	 * containsKey means "active".
	 */
	private static final Map<String, Integer> ACTIVE_COUNTS = new LinkedHashMap<>();
	/**
	 * For timed modifiers, one game-tick end time per stack, oldest first. An id that has an entry
	 * here is treated as timed and is left out of the save file.
	 */
	private static final Map<String, Deque<Long>> ONE_SHOT_ENDS = new LinkedHashMap<>();
	/**
	 * Ids of the last picks of randomOf, capped at eight, so the same modifiers are not drawn
	 * again right away.
	 */
	private static final Deque<String> RECENT_CHOICES = new ArrayDeque<>();
	/**
	 * Fallback lifetimes in seconds, used when an effect reports no duration of its own. load also
	 * skips these ids, so their stacks never come back from disk.
	 */
	private static final Map<String, Integer> TEMPORARY_DURATIONS = Map.ofEntries(
			Map.entry("berserk", 125),
			Map.entry("god_shield", 30),
			Map.entry("lightning_dash", 75),
			Map.entry("vampirism", 100),
			Map.entry("time_stop", 25),
			Map.entry("guardian_angel", 110),
			Map.entry("living_sword", 60)
	);
	/**
	 * Maps the item type of a marked special item to the modifier that owns it, so cleanup can
	 * tell which modifier a stray item belongs to.
	 */
	private static final Map<String, Item> ITEM_MODIFIERS = Map.of(
			"wide_mining_pickaxe", Items.WOODEN_PICKAXE,
			"burmaldaiac_carrot", Items.CARROT,
			"golem_sword", Items.IRON_SWORD,
			"instability_totem", Items.TOTEM_OF_UNDYING,
			"teleport_boots", Items.DIAMOND_BOOTS,
			"growth_seeds", Items.WHEAT_SEEDS,
			"builder_bombs", Items.TNT
	);
	/**
	 * Entity tag prefix; the modifier id follows it, for example the prefix plus "mimic".
	 */
	private static final String ENTITY_TAG_PREFIX = "twitchvote_modifier:";
	private static final String SAVE_FILE = "twitchvote-active-modifiers.properties";
	/**
	 * False while load is resetting state, so removeInactiveModifierEntity does not discard
	 * entities against counts that are half rebuilt.
	 */
	private static boolean persistenceReady;

	private EffectRegistry() {}

	/**
	 * The first list fills EFFECTS. The second calls each effect's static register hook, for the
	 * effects that have one.
	 */
	public static void init() {
		register(SpeedBoostEffect.INSTANCE);
		register(JumpBoostEffect.INSTANCE);
		register(DarknessEffect.INSTANCE);
		register(SlownessEffect.INSTANCE);
		register(TntRainEffect.INSTANCE);
		register(WideMiningPickaxeEffect.INSTANCE);
		register(BurmaldaiacCarrotEffect.INSTANCE);
		register(FaunaGigantismEffect.INSTANCE);
		register(HungryMinerEffect.INSTANCE);
		register(CursedMagnetEffect.INSTANCE);
		register(LuckyCritEffect.INSTANCE);
		register(PhantomBuilderEffect.INSTANCE);
		register(EnchantmentGreedEffect.INSTANCE);
		register(TimeBurstEffect.INSTANCE);
		register(RedstoneBloodEffect.INSTANCE);
		register(LuckyFishingEffect.INSTANCE);
		register(EchoStepsEffect.INSTANCE);
		register(ControlInversionEffect.INSTANCE);
		register(LightAllergyEffect.INSTANCE);
		register(CrookedHandsEffect.INSTANCE);
		register(ParanoiaEffect.INSTANCE);
		register(StickyItemsEffect.INSTANCE);
		register(DrunkArcherEffect.INSTANCE);
		register(RandomTeleportEffect.INSTANCE);
		register(LivingToolsEffect.INSTANCE);
		register(HeavyPocketsEffect.INSTANCE);
		register(EvilRainEffect.INSTANCE);
		register(WorldOverheatEffect.INSTANCE);
		register(NecromancerEffect.INSTANCE);
		register(VeinRiftEffect.INSTANCE);
		register(ReverseDamageEffect.INSTANCE);
		register(DemonicExchangeEffect.INSTANCE);
		register(ChaosEnchantEffect.INSTANCE);
		register(DoubleRealityEffect.INSTANCE);
		register(LivingArmorEffect.INSTANCE);
		register(FastEvolutionEffect.INSTANCE);
		register(PortalistEffect.INSTANCE);
		register(BloodPriceEffect.INSTANCE);
		register(ParasiteEffect.INSTANCE);
		register(SilenceCurseEffect.INSTANCE);
		register(HostileLightEffect.INSTANCE);
		register(ReverseHealingEffect.INSTANCE);
		register(MeltingInventoryEffect.INSTANCE);
		register(WorldAggressionEffect.INSTANCE);
		register(InstabilityEffect.INSTANCE);
		register(LastChanceEffect.INSTANCE);
		register(MeowModeEffect.INSTANCE);
		register(RandomVoiceEffect.INSTANCE);
		register(FunnyNamesEffect.INSTANCE);
		register(VegetableRainEffect.INSTANCE);
		register(MiniPlayerEffect.INSTANCE);
		register(CreeperPlayerEffect.INSTANCE);
		register(GolemSwordEffect.INSTANCE);
		register(MobEvolutionEffect.INSTANCE);
		register(EvilBalanceEffect.INSTANCE);
		register(NatureWrathEffect.INSTANCE);
		register(NightHuntersEffect.INSTANCE);
		register(LivingMinesEffect.INSTANCE);
		register(InfectionEffect.INSTANCE);
		register(WanderingHordesEffect.INSTANCE);
		register(ShelterDestructionEffect.INSTANCE);
		register(CursedZonesEffect.INSTANCE);
		register(GhostSoundsEffect.INSTANCE);
		register(BerserkEffect.INSTANCE);
		register(GodShieldEffect.INSTANCE);
		register(LightningDashEffect.INSTANCE);
		register(VampirismEffect.INSTANCE);
		register(TimeStopEffect.INSTANCE);
		register(GuardianAngelEffect.INSTANCE);
		register(LivingSwordEffect.INSTANCE);
		register(InstabilityTotemEffect.INSTANCE);
		register(TeleportBootsEffect.INSTANCE);
		register(GrowthSeedsEffect.INSTANCE);
		register(BuilderBombsEffect.INSTANCE);
		register(MimicEffect.INSTANCE);
		register(MeteorRainEffect.INSTANCE);
		register(MobKingEffect.INSTANCE);
		register(BiomeShiftEffect.INSTANCE);
		register(AppleCreeperEffect.INSTANCE);
		register(ChickenDescentEffect.INSTANCE);
		register(AlchemicalMetabolismEffect.INSTANCE);
		register(AbyssContractEffect.INSTANCE);
		register(DoorPortalEffect.INSTANCE);
		register(ChickenArtilleryEffect.INSTANCE);
		register(BoomerangEffect.INSTANCE);
		register(WeaponmastersGiftEffect.INSTANCE);
		register(VoidNestEffect.INSTANCE);
		register(ThiefGooseEffect.INSTANCE);
		register(SuspiciousDiamondEffect.INSTANCE);
		register(DiamondBladeFieldEffect.INSTANCE);
		register(AcceleratedEraEffect.INSTANCE);

		WideMiningPickaxeEffect.register();
		BurmaldaiacCarrotEffect.register();
		FaunaGigantismEffect.register();
		HungryMinerEffect.register();
		LuckyCritEffect.register();
		PhantomBuilderEffect.register();
		RedstoneBloodEffect.register();
		EchoStepsEffect.register();
		LuckyFishingEffect.register();
		CrookedHandsEffect.register();
		DrunkArcherEffect.register();
		RandomTeleportEffect.register();
		LivingToolsEffect.register();
		NecromancerEffect.register();
		VeinRiftEffect.register();
		ReverseDamageEffect.register();
		DemonicExchangeEffect.register();
		ChaosEnchantEffect.register();
		DoubleRealityEffect.register();
		PortalistEffect.register();
		BloodPriceEffect.register();
		HostileLightEffect.register();
		ReverseHealingEffect.register();
		LastChanceEffect.register();
		RandomVoiceEffect.register();
		GolemSwordEffect.register();
		MobEvolutionEffect.register();
		NatureWrathEffect.register();
		InfectionEffect.register();
		BerserkEffect.register();
		GodShieldEffect.register();
		VampirismEffect.register();
		GuardianAngelEffect.register();
		InstabilityTotemEffect.register();
		GrowthSeedsEffect.register();
		BuilderBombsEffect.register();
		MimicEffect.register();
		ChickenDescentEffect.register();
		DoorPortalEffect.register();
		SuspiciousDiamondEffect.register();
		AcceleratedEraEffect.register();
	}

	/**
	 * A second effect with the same id replaces the first one in the map.
	 */
	public static void register(WorldEffect effect) {
		EFFECTS.put(effect.getId(), effect);
	}

	/**
	 * Empty when the id is unknown.
	 */
	public static Optional<WorldEffect> getById(String id) {
		return Optional.ofNullable(EFFECTS.get(id));
	}

	public static Collection<WorldEffect> getAll() {
		return Collections.unmodifiableCollection(EFFECTS.values());
	}

	/**
	 * Fixed pair of effects, independent of config and of what is active.
	 */
	public static List<WorldEffect> getTestEffects() {
		return List.of(SpeedBoostEffect.INSTANCE, DarknessEffect.INSTANCE);
	}

	/** Adds one stack of {@code effect}, up to its configured limit. */
	public static void activate(WorldEffect effect, MinecraftServer server) {
		// End times are measured against the overworld game time, the same clock that tick and
		// remainingSeconds use.
		long now = server.overworld().getGameTime();
		int current = ACTIVE_COUNTS.getOrDefault(effect.getId(), 0);
		// Adds one stack but never goes past the effective limit. For example, with a limit of 3
		// and 3 active, next stays 3.
		int next = Math.min(effectiveMaxStacks(effect), current + 1);
		ACTIVE_COUNTS.put(effect.getId(), next);
		// Only when the limit blocked the increase is the effect's layers field rewritten to the
		// capped count.
		if (next == current) {
			setLayerCount(effect, next);
		}
		// A timed stack gets its own end tick at 20 ticks per second. For example, berserk's 125
		// seconds becomes now plus 2500, so each stack expires on its own schedule.
		int duration = configuredDuration(effect);
		if (duration > 0) {
			ONE_SHOT_ENDS.computeIfAbsent(effect.getId(), ignored -> new ArrayDeque<>()).addLast(now + duration * 20L);
		}
		// Saves but does not sync clients, unlike deactivate and deactivateOne.
		save(server);
	}

	public static boolean isActive(String id) {
		return ACTIVE_COUNTS.containsKey(id);
	}

	public static int getStacks(String id) {
		return ACTIVE_COUNTS.getOrDefault(id, 0);
	}

	/**
	 * The stack number a new activation would get, without applying the max-stack limit.
	 */
	public static int nextStack(String id) {
		return getStacks(id) + 1;
	}

	/**
	 * Config value for the modifier's duration in seconds, with defaultSeconds used when none is
	 * set.
	 */
	public static int configuredDuration(String id, int defaultSeconds) {
		return ModConfig.getModifierDurationSeconds(id, defaultSeconds);
	}

	/**
	 * Picks the default lifetime in this order: creeper_player always uses 10 seconds, then the
	 * effect's own positive duration, then TEMPORARY_DURATIONS, and otherwise 0, which means
	 * permanent. The config may then override that default.
	 */
	private static int configuredDuration(WorldEffect effect) {
		int effectDuration = effect.getActiveDurationSeconds();
		int fallback = effect.getId().equals("creeper_player") ? 10
				: effectDuration > 0 ? effectDuration : TEMPORARY_DURATIONS.getOrDefault(effect.getId(), 0);
		return configuredDuration(effect.getId(), fallback);
	}

	private static int effectiveMaxStacks(WorldEffect effect) {
		// Integer.MAX_VALUE stands for unlimited, which is capped at 16. The config can only lower
		// the limit: an effect max of 3 with a config of 5 gives 3.
		int defaultLimit = effect.getMaxStacks() == Integer.MAX_VALUE ? 16 : effect.getMaxStacks();
		return Math.min(defaultLimit, ModConfig.getModifierMaxStacks(effect.getId(), defaultLimit));
	}

	/**
	 * Drops every stack and all pending end times at once. It saves and syncs only if the id was
	 * active.
	 */
	public static void deactivate(String id, MinecraftServer server) {
		if (ACTIVE_COUNTS.remove(id) != null) {
			ONE_SHOT_ENDS.remove(id);
			save(server);
			VoteNetworking.syncActiveModifiers(server);
		}
	}

	/**
	 * Removes a single stack. Zero or unknown ids do nothing.
	 */
	public static void deactivateOne(String id, MinecraftServer server) {
		int current = ACTIVE_COUNTS.getOrDefault(id, 0);
		if (current <= 0) return;
		if (current == 1) ACTIVE_COUNTS.remove(id);
		else ACTIVE_COUNTS.put(id, current - 1);
		// Drops the oldest end time along with the stack, keeping the deque length equal to the
		// number of timed stacks.
		Deque<Long> ends = ONE_SHOT_ENDS.get(id);
		if (ends != null) {
			ends.pollFirst();
			if (ends.isEmpty()) ONE_SHOT_ENDS.remove(id);
		}
		save(server);
		VoteNetworking.syncActiveModifiers(server);
	}

	/**
	 * Tagged entities are found later by removeInactiveModifierEntity and clearAll.
	 */
	public static void tagEntity(Entity entity, String modifierId) {
		entity.addTag(ENTITY_TAG_PREFIX + modifierId);
	}

	public static void removeInactiveModifierEntity(Entity entity) {
		// Skipped while load is rebuilding the active counts.
		if (!EffectRegistry.persistenceReady) return;
		FunnyNamesEffect.removePersistedNameIfInactive(entity);
		for (String tag : entity.getTags()) {
			// A bare "twitchvote_modifier" tag always discards the entity. A prefixed tag discards
			// it only when that id is inactive. The first match ends the loop because the entity
			// is already gone.
			if (tag.equals("twitchvote_modifier") || (tag.startsWith(ENTITY_TAG_PREFIX) && !isActive(tag.substring(ENTITY_TAG_PREFIX.length())))) {
				entity.discard();
				return;
			}
		}
	}

	/** Encoded as lines of {@code name\tstacks\tremainingSeconds\tpermanent\tid}. */
	public static String serializeActive(long now) {
		// Effects missing from the registry are skipped. The fourth column is true for permanent
		// modifiers, meaning those with no configured duration.
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, Integer> entry : ACTIVE_COUNTS.entrySet()) {
			WorldEffect effect = EFFECTS.get(entry.getKey());
			if (effect == null) continue;
			int remaining = remainingSeconds(entry.getKey(), now);
			if (result.length() > 0) result.append('\n');
			result.append(effect.getLocalizedDisplayName()).append('\t')
					.append(entry.getValue()).append('\t')
					.append(remaining).append('\t')
					.append(!isTimed(effect)).append('\t')
					.append(effect.getId());
		}
		return result.toString();
	}

	/**
	 * One chat line per active modifier: name, ×stacks, and the remaining seconds only when some
	 * timed stack is still pending.
	 */
	public static List<String> getActiveChatLines(long now) {
		return ACTIVE_COUNTS.entrySet().stream().map(entry -> {
			WorldEffect effect = EFFECTS.get(entry.getKey());
			int seconds = remainingSeconds(entry.getKey(), now);
			return effect.getLocalizedDisplayName() + " ×" + entry.getValue()
					+ (seconds > 0 ? " — " + seconds + (ModConfig.isEnglish() ? " sec." : " сек.") : "");
		}).toList();
	}

	/** Encoded as lines of {@code name\tdescription\tstacks\tremainingSeconds\tid\ttypes\tpermanent}. */
	public static String serializeActiveDetails(long now) {
		// Tabs and newlines in the description are replaced with spaces so they cannot break the
		// line-and-tab layout.
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, Integer> entry : ACTIVE_COUNTS.entrySet()) {
			WorldEffect effect = EFFECTS.get(entry.getKey());
			if (effect == null) continue;
			if (result.length() > 0) result.append('\n');
			int remaining = remainingSeconds(entry.getKey(), now);
			result.append(effect.getLocalizedDisplayName()).append('\t')
					.append(effect.getLocalizedDescription().replace('\t', ' ').replace('\n', ' ')).append('\t')
					.append(entry.getValue()).append('\t')
					.append(remaining).append('\t')
					.append(effect.getId()).append('\t')
					.append(effect.getTypeLabels()).append('\t')
					.append(!isTimed(effect));
		}
		return result.toString();
	}

	public static String serializeModifierSettings() {
		// Columns are id, name, description, types, enabled, weight, effective max stacks,
		// configured duration, and the effect's default max, with unlimited shown as 16.
		StringBuilder result = new StringBuilder();
		for (WorldEffect effect : EFFECTS.values()) {
			if (result.length() > 0) result.append('\n');
			result.append(effect.getId()).append('\t')
					.append(effect.getLocalizedDisplayName().replace('\t', ' ')).append('\t')
					.append(effect.getLocalizedDescription().replace('\t', ' ').replace('\n', ' ')).append('\t')
					.append(effect.getTypeLabels()).append('\t')
					.append(ModConfig.isModifierEnabled(effect.getId())).append('\t')
					.append(ModConfig.getModifierWeight(effect.getId())).append('\t')
					.append(effectiveMaxStacks(effect)).append('\t')
					.append(configuredDuration(effect)).append('\t')
					.append(effect.getMaxStacks() == Integer.MAX_VALUE ? 16 : effect.getMaxStacks());
		}
		return result.toString();
	}

	/** Encoded as {@code id\tlocalizedName\tdescription\ttypes\tstacks\tenabled} per line. */
	public static String serializeModifierBook() {
		// Lists every registered effect, including inactive ones, which show 0 stacks.
		StringBuilder result = new StringBuilder();
		for (WorldEffect effect : EFFECTS.values()) {
			if (result.length() > 0) result.append('\n');
			result.append(effect.getId()).append('\t')
					.append(effect.getLocalizedDisplayName().replace('\t', ' ')).append('\t')
					.append(effect.getLocalizedDescription().replace('\t', ' ').replace('\n', ' ')).append('\t')
					.append(effect.getTypeLabels()).append('\t')
					.append(getStacks(effect.getId())).append('\t')
					.append(ModConfig.isModifierEnabled(effect.getId()));
		}
		return result.toString();
	}

	/** Deactivates every modifier, resets effect state and removes modifier entities and items. */
	public static void clearAll(MinecraftServer server) {
		// Counts, timers and the recent-pick history are wiped before the world is cleaned.
		ACTIVE_COUNTS.clear();
		ONE_SHOT_ENDS.clear();
		RECENT_CHOICES.clear();
		ThiefGooseEffect.INSTANCE.clear(server);
		SuspiciousDiamondEffect.INSTANCE.clear(server);
		for (ServerLevel level : server.getAllLevels()) {
			// Entities are copied into a list first, so discarding does not happen while the
			// level's entity view is being iterated.
			List<Entity> entities = new ArrayList<>();
			level.getAllEntities().forEach(entities::add);
			for (Entity entity : entities) {
				boolean markedItem = entity instanceof ItemEntity item
						&& SpecialModifierItems.isMarked(item.getItem());
				boolean taggedEntity = entity.getTags().stream()
						.anyMatch(tag -> tag.equals("twitchvote_modifier") || tag.startsWith(ENTITY_TAG_PREFIX));
				if (taggedEntity || markedItem) entity.discard();
			}
		}
		for (WorldEffect effect : EFFECTS.values()) {
			effect.clear(server);
			// Same reflective reset as load, except that Set fields are not cleared here.
			for (Field field : effect.getClass().getDeclaredFields()) {
				try {
					if (Modifier.isStatic(field.getModifiers())) continue;
					field.setAccessible(true);
					if (field.getName().equals("layers") && field.getType() == int.class) {
						field.setInt(effect, 0);
					}
					if (Map.class.isAssignableFrom(field.getType())) {
						((Map<?, ?>) field.get(effect)).clear();
					}
				} catch (ReflectiveOperationException ignored) {
				}
			}
		}
		// Strips marked items, including those nested in containers, from each online player's
		// inventory and ender chest.
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			clearSpecialItems(player.getInventory());
			clearSpecialItems(player.getEnderChestInventory());
		}

		// Scans loaded chunks within view distance plus one around each player, with each chunk
		// visited once. getChunkNow returns null for unloaded chunks, so none are loaded by this
		// scan.
		Set<Long> visitedChunks = new HashSet<>();
		int radius = server.getPlayerList().getViewDistance() + 1;
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			ServerLevel level = player.level();
			ChunkPos center = player.chunkPosition();
			for (int chunkX = center.x - radius; chunkX <= center.x + radius; chunkX++) {
				for (int chunkZ = center.z - radius; chunkZ <= center.z + radius; chunkZ++) {
					// The dimension hash is folded into the upper bits so the same chunk
					// coordinates in different dimensions usually get different keys.
					long key = ChunkPos.asLong(chunkX, chunkZ)
							^ ((long) level.dimension().hashCode() << 32);
					if (!visitedChunks.add(key)) continue;
					LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
					if (chunk == null) continue;
					for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
						if (blockEntity instanceof Container container) {
							clearSpecialItems(container);
						}
					}
				}
			}
		}
		save(server);
	}

	/**
	 * Writes back only the slots whose stack instance changed, then marks the container changed so
	 * the edit is saved.
	 */
	private static void clearSpecialItems(Container container) {
		for (int slot = 0; slot < container.getContainerSize(); slot++) {
			ItemStack stack = container.getItem(slot);
			ItemStack cleaned = clearSpecialItems(stack);
			if (cleaned != stack) {
				container.setItem(slot, cleaned);
			}
		}
		container.setChanged();
	}

	/**
	 * Returns the same instance when nothing needs removing. The caller relies on that identity to
	 * detect a change. A marked stack becomes EMPTY, and a container item is searched recursively.
	 */
	private static ItemStack clearSpecialItems(ItemStack stack) {
		if (stack.isEmpty()) {
			return stack;
		}
		if (SpecialModifierItems.isMarked(stack)) {
			return ItemStack.EMPTY;
		}

		ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
		if (contents == null) {
			return stack;
		}

		List<ItemStack> cleanedItems = new ArrayList<>();
		boolean changed = false;
		for (ItemStack nestedStack : contents.stream().toList()) {
			// Works on copies so the original stack and its contents are never mutated. The
			// identity check on the next lines compares against the copy.
			ItemStack nestedCopy = nestedStack.copy();
			ItemStack cleanedNested = clearSpecialItems(nestedCopy);
			cleanedItems.add(cleanedNested);
			changed |= cleanedNested != nestedCopy;
		}
		if (!changed) {
			return stack;
		}

		// Only when some nested item was removed is a new stack built with the cleaned contents.
		// Empty slots are kept, so the positions of the other items stay the same.
		ItemStack cleanedContainer = stack.copy();
		cleanedContainer.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(cleanedItems));
		return cleanedContainer;
	}

	/**
	 * Draws a modifier through randomOf from this fixed list, with config weights and filters
	 * applied.
	 */
	public static WorldEffect getRandomModifierEffect() {
		return randomOf(List.of(
				SpeedBoostEffect.INSTANCE,
				JumpBoostEffect.INSTANCE,
				DarknessEffect.INSTANCE,
				SlownessEffect.INSTANCE,
				TntRainEffect.INSTANCE,
				WideMiningPickaxeEffect.INSTANCE,
				BurmaldaiacCarrotEffect.INSTANCE,
				FaunaGigantismEffect.INSTANCE,
				HungryMinerEffect.INSTANCE,
				CursedMagnetEffect.INSTANCE,
				LuckyCritEffect.INSTANCE,
				PhantomBuilderEffect.INSTANCE,
				EnchantmentGreedEffect.INSTANCE,
				TimeBurstEffect.INSTANCE,
				RedstoneBloodEffect.INSTANCE,
				LuckyFishingEffect.INSTANCE,
				EchoStepsEffect.INSTANCE,
				ControlInversionEffect.INSTANCE,
				LightAllergyEffect.INSTANCE,
				CrookedHandsEffect.INSTANCE,
				ParanoiaEffect.INSTANCE,
				StickyItemsEffect.INSTANCE,
				DrunkArcherEffect.INSTANCE,
				RandomTeleportEffect.INSTANCE,
				LivingToolsEffect.INSTANCE,
				HeavyPocketsEffect.INSTANCE,
				EvilRainEffect.INSTANCE,
				WorldOverheatEffect.INSTANCE,
				NecromancerEffect.INSTANCE,
				VeinRiftEffect.INSTANCE,
				ReverseDamageEffect.INSTANCE,
				DemonicExchangeEffect.INSTANCE,
				ChaosEnchantEffect.INSTANCE,
				DoubleRealityEffect.INSTANCE,
				LivingArmorEffect.INSTANCE,
				FastEvolutionEffect.INSTANCE,
				PortalistEffect.INSTANCE,
				BloodPriceEffect.INSTANCE,
				ParasiteEffect.INSTANCE,
				SilenceCurseEffect.INSTANCE,
				HostileLightEffect.INSTANCE,
				ReverseHealingEffect.INSTANCE,
				MeltingInventoryEffect.INSTANCE,
				WorldAggressionEffect.INSTANCE,
				InstabilityEffect.INSTANCE,
				LastChanceEffect.INSTANCE,
				MeowModeEffect.INSTANCE,
				RandomVoiceEffect.INSTANCE,
				FunnyNamesEffect.INSTANCE,
				VegetableRainEffect.INSTANCE,
				MiniPlayerEffect.INSTANCE,
				CreeperPlayerEffect.INSTANCE,
				GolemSwordEffect.INSTANCE,
				MobEvolutionEffect.INSTANCE,
				EvilBalanceEffect.INSTANCE,
				NatureWrathEffect.INSTANCE,
				NightHuntersEffect.INSTANCE,
				LivingMinesEffect.INSTANCE,
				InfectionEffect.INSTANCE,
				WanderingHordesEffect.INSTANCE,
				ShelterDestructionEffect.INSTANCE,
				CursedZonesEffect.INSTANCE,
				GhostSoundsEffect.INSTANCE,
				BerserkEffect.INSTANCE,
				GodShieldEffect.INSTANCE,
				LightningDashEffect.INSTANCE,
				VampirismEffect.INSTANCE,
				TimeStopEffect.INSTANCE,
				GuardianAngelEffect.INSTANCE,
				LivingSwordEffect.INSTANCE,
				InstabilityTotemEffect.INSTANCE,
				TeleportBootsEffect.INSTANCE,
				GrowthSeedsEffect.INSTANCE,
				BuilderBombsEffect.INSTANCE,
				MimicEffect.INSTANCE,
				MeteorRainEffect.INSTANCE,
				MobKingEffect.INSTANCE,
				BiomeShiftEffect.INSTANCE,
				AppleCreeperEffect.INSTANCE,
				ChickenDescentEffect.INSTANCE,
				AlchemicalMetabolismEffect.INSTANCE,
				AbyssContractEffect.INSTANCE,
				DoorPortalEffect.INSTANCE,
				ChickenArtilleryEffect.INSTANCE,
				BoomerangEffect.INSTANCE,
				WeaponmastersGiftEffect.INSTANCE,
				VoidNestEffect.INSTANCE,
				ThiefGooseEffect.INSTANCE,
				SuspiciousDiamondEffect.INSTANCE,
				DiamondBladeFieldEffect.INSTANCE,
				AcceleratedEraEffect.INSTANCE
		));
	}

	/** Removes finished one-shot stacks and advances all time-driven effects. */
	public static boolean tick(MinecraftServer server) {
		long now = server.overworld().getGameTime();
		boolean changed = false;
		// First pass: expire finished timed stacks.
		Iterator<Map.Entry<String, Deque<Long>>> iterator = ONE_SHOT_ENDS.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Deque<Long>> entry = iterator.next();
			int expired = 0;
			Iterator<Long> ends = entry.getValue().iterator();
			while (ends.hasNext()) {
				// Every end time that has been reached is removed, not just the oldest, so several
				// stacks can expire in one tick.
				if (ends.next() <= now) {
					ends.remove();
					expired++;
				}
			}
			if (expired > 0) {
				// Subtracts the expired stacks from the count. For example, 3 stacks with 2
				// expired leaves 1, and reaching 0 or less removes the id.
				int remaining = ACTIVE_COUNTS.getOrDefault(entry.getKey(), 0) - expired;
				if (remaining > 0) {
					ACTIVE_COUNTS.put(entry.getKey(), remaining);
				} else {
					ACTIVE_COUNTS.remove(entry.getKey());
				}
				WorldEffect expiredEffect = EFFECTS.get(entry.getKey());
				if (expiredEffect != null) {
					// Keeps the effect's layers in step with the new count. The effect's own clear
					// runs only once its last stack is gone.
					setLayerCount(expiredEffect, Math.max(0, remaining));
					if (remaining <= 0) {
						expiredEffect.clear(server);
					}
				}
				changed = true;
			}
			// Entries whose deque is now empty are dropped, so a permanent stack added earlier is
			// no longer treated as timed.
			if (entry.getValue().isEmpty()) {
				iterator.remove();
			}
		}
		// Runs after expiry so that special items from a modifier that just ended are removed in
		// the same tick.
		cleanupInactiveSpecialItems(server);

		// Each listed effect advances its own behaviour every server tick. Effects not listed here
		// have no per-tick work driven from this class.
		TntRainEffect.INSTANCE.tick(server);
		FaunaGigantismEffect.INSTANCE.tick(server);
		HungryMinerEffect.INSTANCE.tick(server);
		CursedMagnetEffect.INSTANCE.tick(server);
		EnchantmentGreedEffect.INSTANCE.tick(server);
		LuckyCritEffect.INSTANCE.tick(server);
		TimeBurstEffect.INSTANCE.tick(server);
		RedstoneBloodEffect.INSTANCE.tick(server);
		EchoStepsEffect.INSTANCE.tick(server);
		ControlInversionEffect.INSTANCE.tick(server);
		LightAllergyEffect.INSTANCE.tick(server);
		ParanoiaEffect.INSTANCE.tick(server);
		StickyItemsEffect.INSTANCE.tick(server);
		DrunkArcherEffect.INSTANCE.tick(server);
		HeavyPocketsEffect.INSTANCE.tick(server);
		EvilRainEffect.INSTANCE.tick(server);
		WorldOverheatEffect.INSTANCE.tick(server);
		LivingArmorEffect.INSTANCE.tick(server);
		FastEvolutionEffect.INSTANCE.tick(server);
		NecromancerEffect.INSTANCE.tick(server);
		ParasiteEffect.INSTANCE.tick(server);
		HostileLightEffect.INSTANCE.tick(server);
		MeltingInventoryEffect.INSTANCE.tick(server);
		WorldAggressionEffect.INSTANCE.tick(server);
		InstabilityEffect.INSTANCE.tick(server);
		LastChanceEffect.INSTANCE.tick(server);
		MeowModeEffect.INSTANCE.tick(server);
		FunnyNamesEffect.INSTANCE.tick(server);
		VegetableRainEffect.INSTANCE.tick(server);
		MiniPlayerEffect.INSTANCE.tick(server);
		CreeperPlayerEffect.INSTANCE.tick(server);
		EvilBalanceEffect.INSTANCE.tick(server);
		NightHuntersEffect.INSTANCE.tick(server);
		LivingMinesEffect.INSTANCE.tick(server);
		InfectionEffect.INSTANCE.tick(server);
		WanderingHordesEffect.INSTANCE.tick(server);
		ShelterDestructionEffect.INSTANCE.tick(server);
		CursedZonesEffect.INSTANCE.tick(server);
		MobEvolutionEffect.INSTANCE.tick(server);
		GhostSoundsEffect.INSTANCE.tick(server);
		BerserkEffect.INSTANCE.tick(server);
		GodShieldEffect.INSTANCE.tick(server);
		TimeStopEffect.INSTANCE.tick(server);
		GuardianAngelEffect.INSTANCE.tick(server);
		LivingSwordEffect.INSTANCE.tick(server);
		TeleportBootsEffect.INSTANCE.tick(server);
		BuilderBombsEffect.INSTANCE.tick(server);
		MeteorRainEffect.INSTANCE.tick(server);
		MobKingEffect.INSTANCE.tick(server);
		BiomeShiftEffect.INSTANCE.tick(server);
		AlchemicalMetabolismEffect.INSTANCE.tick(server);
		AbyssContractEffect.INSTANCE.tick(server);
		BoomerangEffect.INSTANCE.tick(server);
		VoidNestEffect.INSTANCE.tick(server);
		ThiefGooseEffect.INSTANCE.tick(server);
		SuspiciousDiamondEffect.INSTANCE.tick(server);
		DiamondBladeFieldEffect.INSTANCE.tick(server);
		AcceleratedEraEffect.INSTANCE.tick(server);

		// Player state is reapplied and the file saved only when some stack expired. The return
		// value tells the caller whether anything changed.
		if (changed) {
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				restorePlayer(player);
			}
			save(server);
		}
		return changed;
	}

	/**
	 * Reports the time until the latest pending end, in whole seconds. For example, ends at
	 * now+400 and now+1000 ticks give 1000/20 = 50.
	 */
	private static int remainingSeconds(String effectId, long now) {
		Deque<Long> ends = ONE_SHOT_ENDS.get(effectId);
		if (ends == null || ends.isEmpty()) {
			return 0;
		}
		long latest = ends.stream().mapToLong(Long::longValue).max().orElse(now);
		return (int) Math.max(0L, (latest - now) / 20L);
	}

	/**
	 * Timed means a positive configured duration. The permanent flag in the serialized output is
	 * the inverse of this.
	 */
	private static boolean isTimed(WorldEffect effect) {
		return configuredDuration(effect) > 0;
	}

	/**
	 * Removes marked items of inactive modifiers from each player's open menu slots and from item
	 * entities lying in the world.
	 */
	private static void cleanupInactiveSpecialItems(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// The open menu's slots include the player's inventory slots, so both the inventory
			// and any opened container are checked.
			for (Slot slot : player.containerMenu.slots) {
				ItemStack stack = slot.getItem();
				String id = specialModifierId(stack);
				if (id != null && !isActive(id)) slot.set(ItemStack.EMPTY);
			}
		}
		for (ServerLevel level : server.getAllLevels()) {
			List<Entity> entities = new ArrayList<>();
			level.getAllEntities().forEach(entities::add);
			for (Entity entity : entities) {
				if (entity instanceof ItemEntity item) {
					String id = specialModifierId(item.getItem());
					if (id != null && !isActive(id)) item.discard();
				}
			}
		}
	}

	/**
	 * Null for unmarked stacks and for marked stacks whose item type is not mapped. The fantasy
	 * sword check runs before the item-type lookup.
	 */
	private static String specialModifierId(ItemStack stack) {
		if (!SpecialModifierItems.isMarked(stack)) return null;
		if (ModWeapons.isFantasySword(stack)) return "weaponmasters_gift";
		for (Map.Entry<String, Item> entry : ITEM_MODIFIERS.entrySet()) {
			if (stack.is(entry.getValue())) return entry.getKey();
		}
		return null;
	}

	/**
	 * Weighted random pick that relaxes its filters step by step when nothing is left.
	 */
	private static WorldEffect randomOf(List<WorldEffect> effects) {
		// Strictest pool: enabled in config, compatible with what is active, and not among the
		// last eight picks.
		List<WorldEffect> pool = effects.stream()
				.filter(effect -> ModConfig.isModifierEnabled(effect.getId()))
				.filter(EffectRegistry::isCompatibleWithActive)
				.filter(effect -> !RECENT_CHOICES.contains(effect.getId()))
				.toList();
		// Then allows recent repeats.
		if (pool.isEmpty()) {
			pool = effects.stream()
					.filter(effect -> ModConfig.isModifierEnabled(effect.getId()))
					.filter(EffectRegistry::isCompatibleWithActive)
					.toList();
		}
		// Then ignores incompatibility too.
		if (pool.isEmpty()) {
			pool = effects.stream()
					.filter(effect -> ModConfig.isModifierEnabled(effect.getId()))
					.toList();
		}
		// If every modifier is disabled, the full list is used, so a result is always returned.
		if (pool.isEmpty()) pool = effects;
		// Walks the cumulative weights. With weights 1 and 3 the total is 4. A roll of 2 becomes 1
		// after the first effect, which is not below 0, and then -2 after the second, so the
		// second is chosen.
		int totalWeight = pool.stream().mapToInt(effect -> ModConfig.getModifierWeight(effect.getId())).sum();
		// A total of 0 or less is raised to 1 for the bound. The roll is then 0, and if every
		// weight is 0, the first pool entry is kept.
		int roll = ThreadLocalRandom.current().nextInt(Math.max(1, totalWeight));
		WorldEffect result = pool.getFirst();
		for (WorldEffect effect : pool) {
			roll -= ModConfig.getModifierWeight(effect.getId());
			if (roll < 0) {
				result = effect;
				break;
			}
		}
		// Records the pick, keeping only the eight most recent ids.
		RECENT_CHOICES.addLast(result.getId());
		while (RECENT_CHOICES.size() > 8) RECENT_CHOICES.removeFirst();
		return result;
	}

	/**
	 * With blocking enabled in config, each listed pair excludes its partner while that partner is
	 * active. Any other id is always compatible.
	 */
	private static boolean isCompatibleWithActive(WorldEffect candidate) {
		if (!ModConfig.blockIncompatibleModifiers()) {
			return true;
		}
		return switch (candidate.getId()) {
			case "speed_boost" -> !isActive("slowness");
			case "slowness" -> !isActive("speed_boost");
			case "meow_mode" -> !isActive("silence_curse");
			case "silence_curse" -> !isActive("meow_mode");
			case "apple_creeper" -> !isActive("creeper_player");
			case "creeper_player" -> !isActive("apple_creeper");
			case "light_allergy" -> !isActive("darkness");
			case "darkness" -> !isActive("light_allergy");
			default -> true;
		};
	}

	/** Reapplies the player-side state of stackable effects to match the current stacks. */
	public static void restorePlayer(ServerPlayer player) {
		// Only these six effects take a stack count here. A count of 0 is passed when one is
		// inactive.
		SpeedBoostEffect.INSTANCE.restore(player, getStacks("speed_boost"));
		JumpBoostEffect.INSTANCE.restore(player, getStacks("jump_boost"));
		DarknessEffect.INSTANCE.restore(player, getStacks("darkness"));
		SlownessEffect.INSTANCE.restore(player, getStacks("slowness"));
		TntRainEffect.INSTANCE.restore(player, getStacks("tnt_rain"));
		MiniPlayerEffect.INSTANCE.restore(player, getStacks("mini_player"));
	}

	/**
	 * Turns off entity sweeping until load finishes.
	 */
	public static void prepareLoad(MinecraftServer server) {
		persistenceReady = false;
	}

	/** Resets all effect state and restores persisted modifiers and effect states from the world save. */
	public static void load(MinecraftServer server) {
		// Everything is reset first, so a missing or unreadable file leaves no modifiers active.
		persistenceReady = false;
		ACTIVE_COUNTS.clear();
		ONE_SHOT_ENDS.clear();
		RECENT_CHOICES.clear();
		// Reflective reset of each effect's instance state: an int layers field goes to zero, and
		// Map and Set fields are emptied.
		for (WorldEffect effect : EFFECTS.values()) {
			effect.clear(server);
			for (Field field : effect.getClass().getDeclaredFields()) {
				try {
					if (Modifier.isStatic(field.getModifiers())) continue;
					field.setAccessible(true);
					Object value = field.get(effect);
					if (field.getName().equals("layers") && field.getType() == int.class) {
						field.setInt(effect, 0);
					} else if (value instanceof Map<?, ?> map) {
						map.clear();
					} else if (value instanceof Set<?> set) {
						set.clear();
					}
				} catch (ReflectiveOperationException ignored) {
				}
			}
		}
		// With no save file, sweeping is enabled right away, so every tagged entity and every
		// entity with a stale prefixed tag is removed.
		Path path = savePath(server);
		if (!Files.isRegularFile(path)) {
			persistenceReady = true;
			sweepInactiveEntities(server);
			return;
		}
		Properties properties = new Properties();
		try (InputStream input = Files.newInputStream(path)) {
			properties.load(input);
			for (String key : properties.stringPropertyNames()) {
				// Only count.* keys hold stacks; other keys belong to the effects' own state.
				if (!key.startsWith("count.")) continue;
				String id = key.substring("count.".length());
				WorldEffect effect = EFFECTS.get(id);
				// Unknown ids, ids with a fallback duration, and creeper_player are not restored.
				if (effect == null || TEMPORARY_DURATIONS.containsKey(id) || id.equals("creeper_player")) continue;
				// The stored value is clamped to between 0 and the current limit, so a config
				// change that lowered the limit takes effect on load. A stored 0 is skipped.
				int stacks = Math.min(effectiveMaxStacks(effect),
						Math.max(0, Integer.parseInt(properties.getProperty(key))));
				if (stacks == 0) continue;
				ACTIVE_COUNTS.put(id, stacks);
				setLayerCount(effect, stacks);
			}

			// State is restored only for the effects that came back active, mirroring the keys
			// that save writes.
			long now = server.overworld().getGameTime();
			if (isActive("mob_evolution")) MobEvolutionEffect.INSTANCE.loadState(properties);
			if (isActive("nature_wrath")) NatureWrathEffect.INSTANCE.loadState(properties);
			if (isActive("infection")) InfectionEffect.INSTANCE.loadState(properties, server, now);
			if (isActive("cursed_zones")) CursedZonesEffect.INSTANCE.loadState(properties, now);
			if (isActive("redstone_blood")) RedstoneBloodEffect.INSTANCE.loadState(properties, server);
			if (isActive("lucky_crit")) LuckyCritEffect.INSTANCE.loadState(properties);
			if (isActive("abyss_contract")) AbyssContractEffect.INSTANCE.loadState(properties);
			if (isActive("accelerated_era")) AcceleratedEraEffect.INSTANCE.loadState(properties, server);
		} catch (IOException | NumberFormatException exception) {
			TwitchVoteMod.LOGGER.error("Не удалось загрузить активные модификаторы", exception);
		} finally {
			// Whether or not reading succeeded, sweeping is enabled again and stale modifier
			// entities are removed.
			persistenceReady = true;
			sweepInactiveEntities(server);
		}
	}

	private static void sweepInactiveEntities(MinecraftServer server) {
		for (ServerLevel level : server.getAllLevels()) {
			List<Entity> entities = new ArrayList<>();
			level.getAllEntities().forEach(entities::add);
			for (Entity entity : entities) {
				removeInactiveModifierEntity(entity);
			}
		}
	}

	/** Persists untimed modifier stacks and the state of advanced effects. */
	public static void save(MinecraftServer server) {
		// Nothing is written when the server has no overworld, since its game time is needed
		// below.
		if (server.overworld() == null) {
			return;
		}
		Properties properties = new Properties();
		for (Map.Entry<String, Integer> entry : ACTIVE_COUNTS.entrySet()) {
			// Timed stacks are never persisted, so after a reload only permanent modifiers remain.
			if (ONE_SHOT_ENDS.containsKey(entry.getKey())) continue;
			properties.setProperty("count." + entry.getKey(), Integer.toString(entry.getValue()));
		}
		long now = server.overworld().getGameTime();
		// Each advanced effect writes its own keys only while it is active, and load reads them
		// back under the same condition.
		if (isActive("mob_evolution")) MobEvolutionEffect.INSTANCE.saveState(properties);
		if (isActive("nature_wrath")) NatureWrathEffect.INSTANCE.saveState(properties);
		if (isActive("infection")) InfectionEffect.INSTANCE.saveState(properties, now);
		if (isActive("cursed_zones")) CursedZonesEffect.INSTANCE.saveState(properties, now);
		if (isActive("redstone_blood")) RedstoneBloodEffect.INSTANCE.saveState(properties);
		if (isActive("lucky_crit")) LuckyCritEffect.INSTANCE.saveState(properties);
		if (isActive("abyss_contract")) AbyssContractEffect.INSTANCE.saveState(properties);
		if (isActive("accelerated_era")) AcceleratedEraEffect.INSTANCE.saveState(properties);
		// The whole file is rewritten on every save. A write failure is logged and the in-memory
		// state is kept.
		try {
			Path path = savePath(server);
			Files.createDirectories(path.getParent());
			try (OutputStream output = Files.newOutputStream(path)) {
				properties.store(output, "TwitchVote persistent modifiers");
			}
		} catch (IOException exception) {
			TwitchVoteMod.LOGGER.error("Не удалось сохранить активные модификаторы", exception);
		}
	}

	/**
	 * The file lives in the world's root folder, so each world has its own set.
	 */
	private static Path savePath(MinecraftServer server) {
		return server.getWorldPath(LevelResource.ROOT).resolve(SAVE_FILE);
	}

	/**
	 * Sets the effect's own int field named layers by reflection. Effects without that field, or
	 * with another type for it, are left alone.
	 */
	private static void setLayerCount(WorldEffect effect, int count) {
		try {
			Field field = effect.getClass().getDeclaredField("layers");
			if (field.getType() != int.class) {
				return;
			}
			field.setAccessible(true);
			field.setInt(effect, count);
		} catch (NoSuchFieldException ignored) {
			// Effect does not have stack layers
		} catch (ReflectiveOperationException exception) {
			TwitchVoteMod.LOGGER.warn("Не удалось восстановить стаки {}", effect.getId(), exception);
		}
	}

	/**
	 * Number of different active modifiers, not the total number of stacks.
	 */
	public static int getActiveDistinctCount() {
		return ACTIVE_COUNTS.size();
	}
}
