/*
 * A full-width input dialog anchored at the bottom of the screen, for sending a comment of at most
 * maxLength (50) characters. The constructor builds the views and then the window settings. The
 * send button, keyboard enter action, outside and input-area taps, and back key each end in
 * dismiss. A layout listener records in keyboardHeight how much of the window is hidden by the
 * soft keyboard, and dismisses once the keyboard goes away after it was shown. Sent text reaches
 * OnCommentSendListener.onSend, and every dismiss resets keyboardHeight and calls the listener's
 * dismiss.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mimenix.R;
import cn.com.mimenix.base.BaseApplication;

public class CommentDialog extends androidx.appcompat.app.AppCompatDialog {

    /**
     * 上下文
     */
    public Context context;
    /**
     * 输入框
     */
    public EditText inputEdit;
    /**
     * 外部区域
     */
    public RelativeLayout outsideView;
    /**
     * 字数显示
     */
    public TextView countView;
    /**
     * 输入法管理器
     */
    public InputMethodManager inputMethodManager;

    /**
     * 发送消息监听
     */
    public OnCommentSendListener listener;
    /**
     * 键盘高度
     */
    public int keyboardHeight = 0;

    /**
     * 弹幕最大长度
     */
    public int maxLength = 50;


    public CommentDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must be set before initViews, which reads the input method service from this context.
        this.context = context;
        getWindow().setWindowAnimations(R.style.CommentDialogAnimation);
        initViews();
        initWindow();
    }

    /**
     * These static accessors take the dialog explicitly; the anonymous listeners below read the
     * fields through them with CommentDialog.this.
     */
    public static int getMaxLength(CommentDialog dialog) {
        return dialog.maxLength;
    }

    public static TextView getCountView(CommentDialog dialog) {
        return dialog.countView;
    }

    public static EditText getInputEdit(CommentDialog dialog) {
        return dialog.inputEdit;
    }

    public static Context getContext(CommentDialog dialog) {
        return dialog.context;
    }

    public static OnCommentSendListener getListener(CommentDialog dialog) {
        return dialog.listener;
    }

    public static InputMethodManager getInputMethodManager(CommentDialog dialog) {
        return dialog.inputMethodManager;
    }

    public static int getKeyboardHeight(CommentDialog dialog) {
        return dialog.keyboardHeight;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reset so that on the next show, the first layout without a keyboard does not count as
        // the keyboard closing and dismiss at once.
        keyboardHeight = 0;
        // Reached from every close path in this class, including a successful send, so onSend is
        // followed by dismiss.
        if (listener != null) listener.dismiss();
    }


    @Override
    public void show() {
        super.show();


    }

    /**
     * Returns the value it stored, not the previous one.
     */
    public static int setKeyboardHeight(CommentDialog dialog, int keyboardHeight) {
        dialog.keyboardHeight = keyboardHeight;
        return keyboardHeight;
    }

    /**
     * 初始化界面控件
     */
    public final void initViews() {
        // The layout must be set before any findViewById below, or they return null.
        setContentView(R.layout.dialog_live_comment);
        inputEdit = findViewById(R.id.et_input_message);
        countView = findViewById(R.id.tv_test);
        LinearLayout rl_inputdlg_view = findViewById(R.id.rl_inputdlg_view);
        // Focus on the field, together with SOFT_INPUT_STATE_VISIBLE in initWindow, brings up the
        // keyboard when the dialog shows.
        inputEdit.requestFocus();
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the untrimmed length against the limit, such as 12/50; it only updates
                // after the first edit.
                countView.setText(s.length() + "/" + getMaxLength(CommentDialog.this));
            }
        });
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        //发送
        findViewById(R.id.viewConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed length is checked, so "  hi  " counts as 2 here while the counter
                // shows 6.
                String content = getInputEdit(CommentDialog.this)
                        .getText().toString().trim();
                if (content.length() > getMaxLength(CommentDialog.this)) {
                    Toast.makeText(getContext(CommentDialog.this), "超过最大字数限制" + getMaxLength(CommentDialog.this), Toast.LENGTH_LONG).show();
                    return;
                }

                //点击发送按钮后，回调此方法，msg为输入框内的值
                if (!TextUtils.isEmpty(content)) {
                    // setListener must have been called before a non-empty send, since the
                    // listener is used without a null check.
                    getListener(CommentDialog.this).onSend(content);
                    getInputMethodManager(CommentDialog.this).showSoftInput(getInputEdit(CommentDialog.this), InputMethodManager.SHOW_FORCED);
                    getInputMethodManager(CommentDialog.this).hideSoftInputFromWindow(getInputEdit(CommentDialog.this)
                                    .getWindowToken(),
                            0);
                    getInputEdit(CommentDialog.this).setText("");
                    dismiss();
                } else {

                    Toast.makeText(BaseApplication.Companion.getInstance().getApplicationContext(), "你还没输入内容哦~", Toast.LENGTH_LONG).show();
                }
                // Runs on every path past the length check, so input made only of spaces is
                // cleared after its toast.
                getInputEdit(CommentDialog.this).setText(null);
            }
        });
        //软键盘回车键
        inputEdit
                .setOnEditorActionListener(
                        new TextView.OnEditorActionListener() {

                            @Override
                            public boolean onEditorAction(TextView v, int actionId,
                                                          KeyEvent event) {

                                // An enter key delivered as IME_NULL with a down event is handled
                                // the same way as the Done action.
                                if (actionId == EditorInfo.IME_NULL && event != null
                                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                                    actionId = EditorInfo.IME_ACTION_DONE;
                                }
                                switch (actionId) {
                                    case EditorInfo.IME_ACTION_DONE:
                                    case KeyEvent.KEYCODE_ENTER:
                                        // This path checks the untrimmed length and closes the
                                        // dialog without calling onSend, leaving the text in the
                                        // field.
                                        if (getInputEdit(CommentDialog.this).getText().length() > getMaxLength(CommentDialog.this)) {
                                            Toast.makeText(getContext(CommentDialog.this), "超过最大字数限制", Toast.LENGTH_LONG).show();
                                            return true;
                                        }
                                        if (getInputEdit(CommentDialog.this).getText().length() > 0) {
                                            getInputMethodManager(CommentDialog.this).hideSoftInputFromWindow(getInputEdit(
                                                    CommentDialog.this).getWindowToken(),
                                                    0);
                                            dismiss();
                                        } else {
                                            Toast.makeText(getContext(
                                                    CommentDialog.this), "请输入文字", Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                        return true;
                                    case KeyEvent.KEYCODE_BACK:
                                        dismiss();
                                        return false;
                                }
                                return false;
                            }
                        });

        //键盘按键监听
        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only logs; returning false lets every key still reach the field.
                Log.d("My test", "onKey " + event.getCharacters());
                return false;
            }
        });

        //点击外部区域
        outsideView = (RelativeLayout) findViewById(R.id.rl_outside_view);
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is only set on outsideView, so v is that view and the check passes
                // on each tap.
                if (v.getId() != R.id.rl_inputdlg_view) {
                    dismiss();
                }
            }
        });

        rl_inputdlg_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = getWindow().getDecorView()
                        .getRootView()
                        .getHeight() - rect.bottom;
                //不可视区域高度不大于0且之前键盘弹出过，说明键盘已收起，关闭对话框
                if (rootInvisibleHeight <= 0 && getKeyboardHeight(CommentDialog.this) > 0) {
                    dismiss();
                }
                // Stored after the check, so the next layout compares against this pass's height.
                setKeyboardHeight(CommentDialog.this, rootInvisibleHeight);
            }
        });
        // A tap on the input area itself hides the keyboard and closes the dialog.
        rl_inputdlg_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInputMethodManager(CommentDialog.this).hideSoftInputFromWindow(getInputEdit(CommentDialog.this)
                                .getWindowToken(),
                        0);
                dismiss();
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning false leaves the default back handling in place after dismiss.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });

    }

    /**
     * 初始化window参数
     */
    public final void initWindow() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Full width with content height; with bottom gravity, the dialog sits as a strip along
        // the bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(lp);

        setCancelable(true);

        // Asks for the keyboard to show when the dialog window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    public void setHint(String hint) {
        // The views exist from construction on, so this can be called before show.
        inputEdit.setHint(hint);
    }


    /**
     * 设置发送监听
     *
     * @param listener
     */
    public void setListener(OnCommentSendListener listener) {
        this.listener = listener;
    }


    /**
     * 发送消息监听
     */
    public interface OnCommentSendListener {
        /**
         * From the send button, this receives trimmed, non-empty text of at most maxLength
         * characters.
         */
        public void onSend(String msg);
        /**
         * Called on each dismiss of the dialog, after the dialog itself is dismissed.
         */
        public void dismiss();

    }


}
