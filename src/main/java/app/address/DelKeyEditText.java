/*
 * An edit text that reports presses of the delete key to a listener. Its input connection turns a
 * one-character backward delete into delete-key down and up events. On the down event it calls the
 * listener and consumes the key instead of deleting, so while a listener is set, removing text is
 * left to the listener.
 */
package app.address;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class DelKeyEditText extends androidx.appcompat.widget.AppCompatEditText {

    public DelKeyListener delKeyListener;

    public DelKeyEditText(Context context) {
        super(context);
    }


    public class DelKeyInputConnection extends InputConnectionWrapper {

        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only a one-character backward delete is rerouted; wider deletes and forward deletes
            // go straight to the wrapped connection.
            if (beforeLength == 1 && afterLength == 0) {
                // 这里是监听删除键，判断如果是删除键就不执行删除操作，交给sendKeyEvent处理
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }


        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // With no listener the down event goes to the wrapped connection, so deleting
                // works as usual; the up event always passes through.
                if (getDelKeyListener(DelKeyEditText.this) != null) {

                    getDelKeyListener(DelKeyEditText.this).onDelKey();
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }


    }

    public static DelKeyEditText.DelKeyListener getDelKeyListener(DelKeyEditText delKeyEditText) {
        return delKeyEditText.delKeyListener;


    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each new input connection is wrapped, so the delete handling applies to every keyboard
        // session on this field.
        return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }


    // 单删除键被监听的回调
    public interface DelKeyListener {

        void onDelKey();
    }


    // 单删除键被监听的回调
    public void setDelKeyEventListener(DelKeyListener listener) {
        this.delKeyListener = listener;
    }
}
