package com.szagurskii.patternedtextwatcher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stand-in for the patterned text watcher (not served by any registry here). Each '#' of the
 * pattern takes the next typed character, the pattern's other characters are put in between, and
 * input past the pattern is dropped. Deleting is left as typed.
 */
public class PatternedTextWatcher implements TextWatcher {

    private final String pattern;
    private boolean deleting;
    private boolean formatting;

    public PatternedTextWatcher(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        deleting = count > after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (deleting || formatting)
            return;

        StringBuilder formatted = new StringBuilder();
        int typed = 0;
        for (int i = 0; i < pattern.length() && typed < s.length(); i++) {
            char p = pattern.charAt(i);
            if (p == '#') {
                formatted.append(s.charAt(typed++));
            } else {
                formatted.append(p);
                if (s.charAt(typed) == p)
                    typed++;
            }
        }

        if (!formatted.toString().contentEquals(s)) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
