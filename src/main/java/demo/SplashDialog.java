/*
 * Shows a black, full-screen dialog that the back key cannot close, with a bottom-centred line
 * giving the current tip and the loading percent, for example "tip one 42%". Every setter redraws
 * the text at once. showSplash starts a loop that moves to the next tip every TIP_TIME
 * milliseconds, and dismissSplash stops that loop before closing.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** 启动画面: a full-screen dialog with one line of text, the current tip and the loading percent. */
public class SplashDialog extends Dialog {
    /**
     * Delay in milliseconds between tip changes; the first change also comes this long after
     * showSplash.
     */
    private static final long TIP_TIME = 3000;
    private FrameLayout mRoot;
    private TextView mText;
    private String[] mTips = new String[0];
    private int mTipIndex = 0;
    private int mPercent = 0;

    /**
     * Reschedules itself on every run, even when there are no tips, so it keeps firing until
     * dismissSplash removes it.
     */
    private Runnable mNextTip = new Runnable() {
        @Override
        public void run() {
            if (mTips.length > 0) {
                // Wraps around, so with two tips the index goes 0, 1, 0.
                mTipIndex = (mTipIndex + 1) % mTips.length;
                updateText();
            }
            mText.postDelayed(this, TIP_TIME);
        }
    };

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mRoot = new FrameLayout(context);
        mRoot.setBackgroundColor(Color.BLACK);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mRoot.addView(mText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        setContentView(mRoot);
        setCancelable(false);
        updateText();
    }

    public void showSplash() {
        show();
        mText.postDelayed(mNextTip, TIP_TIME);
    }

    public void dismissSplash() {
        mText.removeCallbacks(mNextTip);
        dismiss();
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setFontColor(int color) {
        mText.setTextColor(color);
    }

    public void setTips(String[] tips) {
        mTips = tips;
        // Resets the index so it stays inside the new array; tips must not be null, because
        // updateText reads its length.
        mTipIndex = 0;
        updateText();
    }

    public void setPercent(int percent) {
        mPercent = percent;
        updateText();
    }

    public void showTextInfo(boolean show) {
        // INVISIBLE keeps the text's space in the layout, where GONE would drop it.
        mText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateText() {
        // With no tips only the percent shows, for example "42%".
        String tip = mTips.length > 0 ? mTips[mTipIndex] + " " : "";
        mText.setText(tip + mPercent + "%");
    }
}
