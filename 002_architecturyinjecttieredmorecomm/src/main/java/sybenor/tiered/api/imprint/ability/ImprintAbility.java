/*
 * Declares callbacks for an imprint ability. Each callback receives the ability's tier and a map
 * of named float parameters. Every method has an empty default body, so an implementation
 * overrides only the events it reacts to.
 */
package sybenor.tiered.api.imprint.ability;

import java.util.Map;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

public interface ImprintAbility {
    /**
     * The target may be null, so an override must check it before use.
     */
    default void onHit(class_1657 player, @Nullable class_1309 target, float damage, int tier, Map<String, Float> parameters) {

    }

    default void tick(class_1657 player, int tier, Map<String, Float> parameters) {

    }

    default void onEquip(class_1657 player, int tier, Map<String, Float> parameters) {

    }

    default void onMagicHit(class_1657 player, @Nullable class_1309 target, class_1282 source, float damage, int tier, Map<String, Float> parameters) {

    }

    default void onHeal(class_1657 healer, @Nullable class_1309 healed, float healAmount, int tier, Map<String, Float> parameters) {

    }
}
