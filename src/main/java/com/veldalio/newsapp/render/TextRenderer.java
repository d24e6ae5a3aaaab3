/*
 * Turns a paragraph into a styled TextView. The paragraph's HTML is reduced to plain text,
 * indented, sized from the saved font setting, aligned from its attrs value and made link-aware.
 * The layout params give full width, wrapped height and dip margins converted with the display
 * scale.
 */
package com.veldalio.newsapp.render;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldalio.newsapp.FontManager;
import com.veldalio.newsapp.api.model.Paragraph;
import com.veldalio.utils.DisplayUtil;

import java.util.regex.Pattern;

public class TextRenderer extends AbsRenderer {

    /**
     * The field is static, so every construction overwrites it and all instances share the
     * FontManager obtained last.
     */
    private static FontManager fontManager = null;

    public TextRenderer(Context context) {
        super(context);
        fontManager = FontManager.getInstance(context);
    }

    @Override
    public View render(Paragraph p) {
        if (p == null) {
            return null;
        }

        return getTextView(p);
    }

    private View getTextView(Paragraph p) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(getLayoutParams());

        // The size is applied as raw pixels, taken straight from FontManager, which
        // FontSizeChanger also writes to.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Any attrs value other than the three keys, including null, leaves the TextView's default
        // gravity.
        if ("text_center".equalsIgnoreCase(p.attrs)) {
            textView.setGravity(Gravity.CENTER);
        } else if ("text_left".equalsIgnoreCase(p.attrs)) {
            textView.setGravity(Gravity.LEFT);
        } else if ("text_right".equalsIgnoreCase(p.attrs)) {
            textView.setGravity(Gravity.RIGHT);
        }

        textView.setTextColor(Color.BLACK);

        // toString drops the spans Html produced, so only plain text remains. All U+3000
        // ideographic spaces are then stripped and two are prepended as a first-line indent, so
        // one ideographic space before "Hi" becomes exactly two before "Hi".
        Spanned spanned = Html.fromHtml(p.value);
        textView.setText(
                "\u3000\u3000" + spanned.toString().replace("\u3000", ""));

        Pattern articlePattern = Pattern.compile("article://S*");
        // Links are added after setText, so they act on the paragraph text.
        Linkify.addLinks(textView, Linkify.ALL);
        Linkify.addLinks(textView, articlePattern, "article");
        Linkify.addLinks(textView, articlePattern, "topic");

        // Adds 11 pixels of extra spacing per line, with a multiplier of 1.
        textView.setLineSpacing(11, 1);

        return textView;
    }

    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.setMargins(DisplayUtil.dip2px(PARAGRAPH_MARGIN_LEFT, getScale()),
                DisplayUtil.dip2px(PARAGRAPH_MARGIN_TOP, getScale()),
                DisplayUtil.dip2px(PARAGRAPH_MARGIN_RIGHT, getScale()),
                0);
        return llp;
    }

    public int getFontSize() {
        return fontManager.getFontSize();
    }
}
