package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/**
 * Stand-in for the PDF renderer (not served by any registry here): a plain view that draws no
 * pages. Loading a file names it as the view's content description.
 */
public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            return this;
        }

        public void load() {
            setContentDescription(file.getAbsolutePath());
        }
    }
}
