/*
 * Checks that CacheManager returns values with their stored type, that storing null clears a key,
 * and that a key never written reads as null.
 */
package com.talnevio.ott.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void valuesComeBackWithTheirTypesAndNullClears() {
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        cache.put("FONT_SIZE", 2);
        cache.put("User_ID", "u1");

        assertEquals(Integer.valueOf(2), cache.get("FONT_SIZE"));
        assertEquals("u1", cache.get("User_ID"));

        // Writing null removes the value rather than storing a null entry that reads back
        // differently.
        cache.put("User_ID", null);
        assertNull(cache.get("User_ID"));
        assertNull(cache.get("token"));
    }
}
