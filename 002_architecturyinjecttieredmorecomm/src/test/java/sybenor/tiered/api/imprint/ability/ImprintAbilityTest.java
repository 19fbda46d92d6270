/*
 * Builds an anonymous ImprintAbility that overrides only onHit, then calls five hooks with the
 * same tier and parameters. The list holding only onHit's entry shows the other hooks' defaults
 * record nothing and do not throw on null arguments.
 */
package sybenor.tiered.api.imprint.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1282;
import net.minecraft.class_1657;

import org.junit.jupiter.api.Test;

/** An ability overrides only the hooks it handles; the others do nothing. */
class ImprintAbilityTest {
    @Test
    void onlyTheOverriddenHookRuns() {
        List<String> calls = new ArrayList<>();
        ImprintAbility ability = new ImprintAbility() {
            @Override
            public void onHit(class_1657 player, net.minecraft.class_1309 target, float damage, int tier, Map<String, Float> parameters) {
                // String concatenation prints the floats as 4.0 and 2.0 and the null target as
                // null, which gives the expected line.
                calls.add("hit " + damage + " tier " + tier + " " + parameters.get("power") + " target " + target);
            }
        };
        Map<String, Float> parameters = Map.of("power", 2.0F);

        ability.onHit(null, null, 4.0F, 3, parameters);
        ability.tick(null, 3, parameters);
        ability.onEquip(null, 3, parameters);
        // Null player and target are passed, so any default that dereferenced them would fail the
        // test with an exception.
        ability.onMagicHit(null, null, new class_1282("magic"), 4.0F, 3, parameters);
        ability.onHeal(null, null, 1.0F, 3, parameters);

        assertEquals(List.of("hit 4.0 tier 3 2.0 target null"), calls);
    }
}
