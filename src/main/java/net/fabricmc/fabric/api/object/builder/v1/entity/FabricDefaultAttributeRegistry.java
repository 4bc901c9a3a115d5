package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

/**
 * A registry for default attributes of new livings.
 */
public final class FabricDefaultAttributeRegistry {
	private FabricDefaultAttributeRegistry() {
	}

	/**
	 * Insertion order is kept; registering a type again replaces its supplier but keeps its
	 * original position.
	 */
	private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> VALUES = new LinkedHashMap<>();

	/**
	 * Registers the default attributes for a {@link LivingEntity living} entity type.
	 *
	 * @param type entity type that the attributes are registered for
	 * @param builder builder of the attributes, built once on registration
	 * @param <T> entity type
	 */
	public static <T extends LivingEntity> void register(EntityType<T> type, AttributeSupplier.Builder builder) {
		VALUES.put(type, builder.build());
	}

	/**
	 * Returns the live backing map, not a copy, so changes made through it alter the registry.
	 */
	public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> values() {
		return VALUES;
	}
}
