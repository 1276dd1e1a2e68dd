/*
 * Builds and holds the in-memory catalogue of categories and their folders behind a lazily created
 * singleton. Two static maps keyed by category id are filled once by the constructor: the full
 * catalogue and a smaller free-sample catalogue. Screens read the maps through getInstance, while
 * the static unlock methods flip premium flags in the full map in place, so every holder of those
 * Category objects sees the change.
 */
package com.torrador.gedapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CategoryFactory {
    // Keys
    public static final String KEY_MATH_REASONING = "mr";
    public static final String KEY_REASONING_LANG_ARTS = "rla";
    public static final String KEY_SCIENCE = "s";
    public static final String KEY_SOCIAL_STUDIES = "ss";

    // IDs
    public static final int ID_FREE_SAMPLE = 1;
    public static final int ID_MATH_REASONING = 2;
    public static final int ID_REASONING_LANG_ARTS = 3;
    public static final int ID_SCIENCE = 4;
    public static final int ID_SOCIAL_STUDIES = 5;
    public static final int ID_MUST_READ = 6;

    private static CategoryFactory categoryFactory;
    /**
     * Static, so unlockItem and unlockAll reach them without an instance; both stay empty until
     * getInstance first runs the constructor.
     */
    private static final Map<Integer, Category> categoryMap = new HashMap<>();
    private static final Map<Integer, Category> freeSampleMap = new HashMap<>();
    /**
     * Returns the live map, not a copy; a caller that changes it changes the shared catalogue.
     */
    public Map<Integer, Category> getCategoryList() {
        return categoryMap;
    }
    public Map<Integer, Category> getFreeSampleList() {
        return freeSampleMap;
    }
    private CategoryFactory() {
        generate();
        freeSampleGenerate();
    }

    public static CategoryFactory getInstance() {
        // Cache the instance so the maps are not regenerated and unlocked items stay unlocked
        if (categoryFactory == null) {
            categoryFactory = new CategoryFactory();
        }
        return categoryFactory;
    }

    private void freeSampleGenerate() {
        List<Folder> socialFolders = new ArrayList<>();
        socialFolders.add(new Folder("Mock 1", "m1"));
        // Free-sample entries are separate objects built with premium false, so the unlock
        // methods, which only walk categoryMap, never touch them.
        freeSampleMap.put(ID_SOCIAL_STUDIES, new Category(ID_SOCIAL_STUDIES, KEY_SOCIAL_STUDIES, "Social Studies", socialFolders, false));

        List<Folder> reasoningFolder = new ArrayList<>();
        reasoningFolder.add(new Folder("Mock 1", "m1"));
        reasoningFolder.add(new Folder("Mock 2", "m2"));

        reasoningFolder.add(new Folder("Essay Mock 1", "em1"));
        reasoningFolder.add(new Folder("Essay Mock 2", "em2"));

        freeSampleMap.put(ID_REASONING_LANG_ARTS, new Category(ID_REASONING_LANG_ARTS, KEY_REASONING_LANG_ARTS, "Reasoning Through Language Arts", reasoningFolder, false));
    }

    public void generate() {
        List<Folder> mathFiles = new ArrayList<>();
        mathFiles.add(new Folder("Mock 1", "m1"));
        mathFiles.add(new Folder("Mock 2", "m2"));
        mathFiles.add(new Folder("Mock 3", "m3"));
        mathFiles.add(new Folder("Mock 4", "m4"));

        // Starts as a copy of the four mock folders and then adds four essay folders, giving
        // eight; mathFiles itself keeps four.
        List<Folder> langFiles = new ArrayList<>(mathFiles);
        langFiles.add(new Folder("Essay Mock 1", "em1"));
        langFiles.add(new Folder("Essay Mock 2", "em2"));
        langFiles.add(new Folder("Essay Mock 3", "em3"));
        langFiles.add(new Folder("Essay Mock 4", "em4"));

        // No subcategories
        categoryMap.put(ID_FREE_SAMPLE, new Category(ID_FREE_SAMPLE, "", "Free Sample", null, false));
        categoryMap.put(ID_MATH_REASONING, new Category(ID_MATH_REASONING, KEY_MATH_REASONING, "Mathematical Reasoning", mathFiles, true));
        categoryMap.put(ID_REASONING_LANG_ARTS, new Category(ID_REASONING_LANG_ARTS, KEY_REASONING_LANG_ARTS, "Reasoning Through Language Arts", langFiles, true));
        // Science and Social Studies share the same mathFiles list instance as Mathematical
        // Reasoning, so changing that list changes all three categories.
        categoryMap.put(ID_SCIENCE, new Category(ID_SCIENCE, KEY_SCIENCE, "Science", mathFiles, true));
        categoryMap.put(ID_SOCIAL_STUDIES, new Category(ID_SOCIAL_STUDIES, KEY_SOCIAL_STUDIES, "Social Studies", mathFiles, true));
        // Must Read also has a null folder list, so CategoryActivity routes it to its own screen.
        categoryMap.put(ID_MUST_READ, new Category(ID_MUST_READ, "", "Must Read Before Starting", null, false));
    }

    /**
     * Changes the Category object in place; the put writes the same object back under its own id.
     * Only the in-memory flag changes, so it must be repeated after every process start, which
     * CategoryActivity does from stored preferences.
     */
    public static void unlockItem(int categoryId) {
        Category category = categoryMap.get(categoryId);
        category.setPremium(false);
        categoryMap.put(category.getId(), category);
    }

    /**
     * Clears the premium flag on every entry, including Free Sample and Must Read, which are
     * already non-premium.
     */
    public static void unlockAll() {
        Set<Integer> keySet = categoryMap.keySet();
        for (int key : keySet) {
            Category category = categoryMap.get(key);
            category.setPremium(false);
        }
    }
}
