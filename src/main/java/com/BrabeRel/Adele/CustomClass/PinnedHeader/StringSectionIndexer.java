package com.BrabeRel.Adele.CustomClass.PinnedHeader;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Sections taken from the first letter of each name, in list order: a new section starts wherever
 * the first letter changes, so a list sorted by name gets one section per letter. Names starting
 * with anything but a letter (or empty) go under "#".
 */
public class StringSectionIndexer implements SectionIndexer {

    /** One section: its title and the position of its first row. */
    public static class SectionItem {
        private final String title;
        private final int startPosition;

        SectionItem(String title, int startPosition) {
            this.title = title;
            this.startPosition = startPosition;
        }

        public String getTitle() {
            return title;
        }

        public int getStartPosition() {
            return startPosition;
        }

        @Override
        public String toString() {
            // The fast-scroll preview shows this text.
            return title;
        }
    }

    /**
     * Start positions are strictly increasing, and the first is 0 when there are any names;
     * getSectionForPosition's binary search relies on this.
     */
    private final SectionItem[] sections;
    private final int count;

    /**
     * @param ignoreCase true puts "a..." and "A..." in one section titled "A"; false keeps the
     *                   letter as written.
     */
    public StringSectionIndexer(String[] names, boolean ignoreCase) {
        ArrayList<SectionItem> list = new ArrayList<>();
        String previous = null;
        for (int i = 0; i < names.length; i++) {
            String key = sectionKey(names[i], ignoreCase);
            // Only adjacent equal keys share a section. An unsorted list "b", "a", "b" gives three
            // sections, two of them titled "B" when ignoreCase is set.
            if (!key.equals(previous)) {
                list.add(new SectionItem(key, i));
                previous = key;
            }
        }
        sections = list.toArray(new SectionItem[list.size()]);
        count = names.length;
    }

    private static String sectionKey(String name, boolean ignoreCase) {
        String trimmed = name == null ? "" : name.trim();
        // Code points are used, so a letter outside the Basic Multilingual Plane counts as a
        // letter and is kept whole.
        if (trimmed.length() == 0 || !Character.isLetter(trimmed.codePointAt(0))) {
            return "#";
        }
        String first = trimmed.substring(0, Character.charCount(trimmed.codePointAt(0)));
        // Upper-casing uses the device's default locale, so the title for a given letter can
        // differ between locales.
        return ignoreCase ? first.toUpperCase(Locale.getDefault()) : first;
    }

    @Override
    public Object[] getSections() {
        // This returns the internal array, so changing its contents changes this indexer.
        return sections;
    }

    /** Start of the section, clipped to the sections there are; 0 for an empty list. */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sections.length == 0 || sectionIndex < 0) {
            return 0;
        }
        // An index past the end is clipped to the last section.
        if (sectionIndex >= sections.length) {
            sectionIndex = sections.length - 1;
        }
        return sections[sectionIndex].startPosition;
    }

    /** The section holding the position (positions past the end count in the last section). */
    @Override
    public int getSectionForPosition(int position) {
        if (sections.length == 0 || position < 0) {
            return 0;
        }
        int low = 0;
        int high = sections.length - 1;
        // This finds the last section whose start is not greater than the position. For example,
        // with starts 0, 3 and 7: position 5 gives 1 and position 7 gives 2.
        while (low < high) {
            // Rounding up moves low forward whenever low < high, so the loop always ends. The
            // unsigned shift keeps the sum from overflowing.
            int mid = (low + high + 1) >>> 1;
            if (sections[mid].startPosition <= position) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    public int getCount() {
        return count;
    }
}
