package com.xh.communits;

import com.xh.business_module.db.Student;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders students by the pinyin letters of their names (from the server), names that don't start
 * with a letter ("#") last, then by name.
 */
public class PinyinStudentComparator implements Comparator<Student> {

    @Override
    public int compare(Student a, Student b) {
        String la = letters(a);
        String lb = letters(b);
        boolean aLetter = startsWithLetter(la);
        boolean bLetter = startsWithLetter(lb);
        if (aLetter != bLetter) {
            return aLetter ? -1 : 1;
        }
        int c = la.compareTo(lb);
        if (c != 0) {
            return c;
        }
        String na = a.getUserName() == null ? "" : a.getUserName();
        String nb = b.getUserName() == null ? "" : b.getUserName();
        return na.compareTo(nb);
    }

    private static String letters(Student s) {
        return s.getLetters() == null ? "" : s.getLetters().toUpperCase(Locale.ROOT);
    }

    private static boolean startsWithLetter(String letters) {
        return !letters.isEmpty() && letters.charAt(0) >= 'A' && letters.charAt(0) <= 'Z';
    }
}
