/*
 * Checks that PlatformMethods.getCurrentTarget reports the string "fabric".
 */
package architectury_inject_PerPlayerQuests_common_322248412e6445caaccb9349ccaf9cfb_64783e0d6b37e7dbd8014f0a55c1f6a6f4ce4ebcd991a6ecf2b2df5771f6000aperplayerquestscommon102devjar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The platform is Fabric. */
class PlatformMethodsTest {
    @Test
    void reportsFabric() {
        assertEquals("fabric", PlatformMethods.getCurrentTarget());
    }
}
