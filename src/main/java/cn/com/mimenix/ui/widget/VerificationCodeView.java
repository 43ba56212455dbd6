package cn.com.mimenix.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of six one-digit boxes. Typing a digit moves to the next box, delete on an empty box goes
 * back; the listener hears every change and, once all boxes are filled, the whole code.
 */
public class VerificationCodeView extends LinearLayout {
    private static final int COUNT = 6;
    private final EditText[] boxes = new EditText[COUNT];
    private OnCodeFinishListener listener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < COUNT; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override public void afterTextChanged(Editable s) { onBoxChanged(index, s.length() > 0); }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && index > 0 && boxes[index].length() == 0) {
                    boxes[index - 1].setText("");
                    boxes[index - 1].requestFocus();
                    return true;
                }
                return false;
            });
            boxes[i] = box;
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onBoxChanged(int index, boolean filled) {
        if (filled && index < COUNT - 1) boxes[index + 1].requestFocus();
        StringBuilder code = new StringBuilder();
        for (EditText box : boxes) code.append(box.getText());
        if (listener == null) return;
        listener.onTextChange(this, code.toString());
        if (code.length() == COUNT) listener.onCodeFinish(this, code.toString());
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    /** Width of each box, in pixels. */
    public void setmEtWidth(int width) {
        for (EditText box : boxes) {
            LayoutParams params = (LayoutParams) box.getLayoutParams();
            params.width = width;
            params.weight = 0;
            box.setLayoutParams(params);
        }
    }

    /** Background of each box. */
    public void setmEtTextBg(int backgroundRes) {
        for (EditText box : boxes) box.setBackgroundResource(backgroundRes);
    }

    /** The boxes take the focus, so the listener is told of theirs. */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        super.setOnFocusChangeListener(l);
        for (EditText box : boxes) box.setOnFocusChangeListener(l);
    }

    /**
     * Told of each change (onTextChange) and of the full code (onCodeFinish); implementers use
     * any one name of each pair, each falls through to the next.
     */
    public interface OnCodeFinishListener {
        default void onTextChange(View view, String content) { onCodeChanged(view, content); }
        default void onCodeChanged(View view, String content) { }
        default void onCodeFinish(View view, String content) { onComplete(view, content); }
        default void onComplete(View view, String content) { onCodeFinished(view, content); }
        default void onCodeFinished(View view, String content) { }
    }
}
