package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;

/** Stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap: one instance per attribute the type has. */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;

    public AttributeMap(AttributeSupplier supplier, Consumer<AttributeInstance> onDirty) {
        supplier.baseValues().forEach((attribute, value) -> {
            AttributeInstance instance = new AttributeInstance(attribute, this::onAttributeModified);
            instance.setBaseValue(value);
            instances.put(attribute, instance);
        });
        this.onDirty = onDirty;
    }

    private void onAttributeModified(AttributeInstance instance) {
        if (onDirty != null) {
            onDirty.accept(instance);
        }
    }

    /** The entity's instance of the attribute, or null when its type has none. */
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute);
    }
}
