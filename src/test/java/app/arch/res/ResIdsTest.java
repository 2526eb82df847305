/*
 * Reflection checks on the public fields of AttrIds and ViewIds: every int array named ATTR_ARRAY_
 * must be strictly ascending, and the view IDs must be pairwise distinct, with exactly twenty of
 * them.
 */
package app.arch.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class ResIdsTest {

    @Test
    public void everyAttrArrayIsAscending() throws IllegalAccessException {
        int arrays = 0;
        for (Field field : AttrIds.class.getFields()) {
            if (!field.getName().startsWith("ATTR_ARRAY_")) {
                continue;
            }
            arrays++;
            int[] values = (int[]) field.get(null);
            for (int i = 1; i < values.length; i++) {
                assertTrue(field.getName() + " at " + i, values[i - 1] < values[i]);
            }
        }
        // This keeps the test from passing with no arrays checked when no field has the prefix.
        assertTrue(arrays > 0);
    }

    @Test
    public void viewIdsAreDistinct() throws IllegalAccessException {
        Set<Integer> values = new HashSet<>();
        for (Field field : ViewIds.class.getFields()) {
            // Set.add returns false on a repeated value, so a duplicate fails with the field's
            // name.
            assertTrue(field.getName(), values.add(field.getInt(null)));
        }
        assertEquals(20, values.size());
    }
}
