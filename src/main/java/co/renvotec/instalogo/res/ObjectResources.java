package co.renvotec.instalogo.res;

import co.renvotec.instalogo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Static catalogue of the object images. Saved files name an object by its index here, which
 * stays the same from build to build, unlike the generated R value.
 */
public class ObjectResources {
    private static final int BASE_COUNT = 20;

    private static final int[] RESOURCES = {
        R.drawable.object_01, R.drawable.object_02, R.drawable.object_03, R.drawable.object_04,
        R.drawable.object_05, R.drawable.object_06, R.drawable.object_07, R.drawable.object_08,
        R.drawable.object_09, R.drawable.object_10, R.drawable.object_11, R.drawable.object_12,
        R.drawable.object_13, R.drawable.object_14, R.drawable.object_15, R.drawable.object_16,
        R.drawable.object_17, R.drawable.object_18, R.drawable.object_19, R.drawable.object_20,
        // unlocked by the like prompt
        R.drawable.object_21, R.drawable.object_22, R.drawable.object_23, R.drawable.object_24,
        R.drawable.object_25, R.drawable.object_26, R.drawable.object_27, R.drawable.object_28,
        R.drawable.object_29, R.drawable.object_30,
        // unlocked by the 20-object flag
        R.drawable.object_31, R.drawable.object_32, R.drawable.object_33, R.drawable.object_34,
        R.drawable.object_35, R.drawable.object_36, R.drawable.object_37, R.drawable.object_38,
        R.drawable.object_39, R.drawable.object_40, R.drawable.object_41, R.drawable.object_42,
        R.drawable.object_43, R.drawable.object_44, R.drawable.object_45, R.drawable.object_46,
        R.drawable.object_47, R.drawable.object_48, R.drawable.object_49, R.drawable.object_50
    };

    private ObjectResources() {
    }

    /**
     * The base objects, then 10 more when plus10 is set and 20 more when plus20 is set.
     */
    public static List<Integer> getList(boolean plus10, boolean plus20) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < RESOURCES.length; i++) {
            if (i < BASE_COUNT || (i < BASE_COUNT + 10 ? plus10 : plus20)) {
                list.add(RESOURCES[i]);
            }
        }
        return list;
    }

    /**
     * Returns -1 for a resource that is not an object image.
     */
    public static int resourceToId(int resource) {
        for (int i = 0; i < RESOURCES.length; i++) {
            if (RESOURCES[i] == resource) {
                return i;
            }
        }
        return -1;
    }

    public static Integer idToResource(int id) {
        return RESOURCES[id];
    }
}
