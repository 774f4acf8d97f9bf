// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc, served by no registry; it renders
// pages with native pdfium). This plain view renders no page: it opens the file, checks that it is
// a PDF, reads its page count, and shows "page n / count" on a plain background. A tap on the right
// half goes to the next page, on the left half to the one before. Load, page changes and a file
// that cannot be opened go to the listeners.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    /** The page tree's root holds the largest /Count. */
    private static final Pattern PAGES_COUNT = Pattern.compile("/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private OnPageChangeListener pageChangeListener;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener loadCompleteListener;
        private OnPageChangeListener pageChangeListener;
        private OnPageErrorListener pageErrorListener;
        private OnErrorListener errorListener;

        private Configurator(File file) {
            this.file = file;
        }

        /** The page (from 0) shown first. */
        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.loadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.pageChangeListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.pageErrorListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        /** Opens the file and shows the default page. */
        public void load() {
            PDFView.this.load(this);
        }
    }

    private void load(Configurator configurator) {
        pageCount = 0;
        currentPage = 0;
        pageChangeListener = configurator.pageChangeListener;
        int count;
        try {
            count = countPages(configurator.file);
        } catch (IOException e) {
            invalidate();
            if (configurator.errorListener != null) {
                configurator.errorListener.onError(e);
            }
            return;
        }
        pageCount = count;
        if (configurator.loadCompleteListener != null) {
            configurator.loadCompleteListener.loadComplete(count);
        }
        showPage(configurator.defaultPage);
    }

    /** The number of pages of a PDF file; IOException if it cannot be read, is no PDF or has none. */
    private static int countPages(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        // Latin-1 keeps one char per byte, so the PDF keywords match as written.
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file: " + file);
        }
        int count = 0;
        Matcher root = PAGES_COUNT.matcher(text);
        while (root.find()) {
            count = Math.max(count, Integer.parseInt(root.group(1) != null ? root.group(1) : root.group(2)));
        }
        if (count == 0) {
            Matcher page = PAGE.matcher(text);
            while (page.find()) {
                count++;
            }
        }
        if (count == 0) {
            throw new IOException("no pages found in " + file);
        }
        return count;
    }

    private void showPage(int page) {
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount > 0) {
            canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int next = event.getX() > getWidth() / 2f ? currentPage + 1 : currentPage - 1;
            if (next >= 0 && next < pageCount) {
                showPage(next);
            }
            performClick();
        }
        return true;
    }
}
