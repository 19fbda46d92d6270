/*
 * Asserts that PlatformMethods.getCurrentTarget reports the platform as the lowercase string
 * fabric.
 */
package architectury_inject_tiered_more_common_9560765a211443e681fc922b5796fabc_660ef8ba9a81cea72a33fd7b67259af4f67a145c253e22a331d1c63ec10af01etiered_morecommon123devjar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The platform is Fabric. */
class PlatformMethodsTest {
    @Test
    void reportsFabric() {
        assertEquals("fabric", PlatformMethods.getCurrentTarget());
    }
}
