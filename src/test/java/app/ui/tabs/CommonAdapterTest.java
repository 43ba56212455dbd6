/*
 * Checks CommonAdapter, which holds a list of mixed items and hands each one to the delegate
 * registered for the item's class. rows() drives the adapter the way a RecyclerView would,
 * creating and binding one holder per position, and collects the text each row shows. Each test
 * then compares that output as a list of strings.
 */
package app.ui.tabs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The multi-type list adapter: each item goes to the delegate registered for its class. */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    /** Binds the rows of the given adapter and returns the text each row shows. */
    static List<String> rows(CommonAdapter adapter) {
        // The parent gets a set-up activity as its context so that inflated rows have a real
        // context.
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates a holder for the view type the adapter reports at position i and binds it,
            // as the list would for a visible row.
            ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            shown.add(((TextView) holder.itemView.findViewById(android.R.id.text1)).getText().toString());
        }
        return shown;
    }

    /**
     * A String delegate that inflates the platform's one-line list item and prefixes the text with
     * "text:". It overrides getLayout and bindData, while the Integer delegate in the first test
     * overrides getItemLayoutId and convert.
     */
    static class TextDelegate extends BaseRecyclerAdapter<String> {
        @Override public int getLayout(int viewType) { return android.R.layout.simple_list_item_1; }
        @Override public void bindData(ViewHolder vh, String data) {
            ((TextView) vh.itemView.findViewById(android.R.id.text1)).setText("text:" + data);
        }
    }

    @Test
    public void itemsGoToTheDelegateOfTheirClass() {
        // Strings and an Integer are mixed in one list and both delegates are registered in one
        // call; the output order must follow the data, not the registration.
        CommonAdapter adapter = new CommonAdapter(new ArrayList<>(Arrays.asList("a", 7, "b")));
        adapter.register(new TextDelegate(), new BaseRecyclerAdapter<Integer>() {
            @Override public int getItemLayoutId(int viewType) { return android.R.layout.simple_list_item_1; }
            @Override public void convert(ViewHolder vh, Integer data) {
                ((TextView) vh.itemView.findViewById(android.R.id.text1)).setText("number:" + data);
            }
        });

        assertEquals(Arrays.asList("text:a", "number:7", "text:b"), rows(adapter));
    }

    @Test
    public void aDelegateRegisteredByClassIsMadeAndUsed() {
        CommonAdapter adapter = new CommonAdapter();
        // Registering by class means the adapter creates the delegate itself, which TextDelegate
        // allows through its implicit no-argument constructor.
        adapter.register(TextDelegate.class);
        adapter.setData(new ArrayList<>(Arrays.asList("x", "y")));

        assertEquals(Arrays.asList("text:x", "text:y"), rows(adapter));
    }

    @Test
    public void aDragAcrossTwoRowsMovesTheItemAsTheListIsTold() {
        CommonAdapter adapter = new CommonAdapter(new ArrayList<>(Arrays.asList("a", "b", "c")));
        adapter.register(new TextDelegate());
        // swapItems(0, 2) moves the item instead of exchanging two: "a" goes from position 0 to 2
        // and the others shift up one, so a, b, c becomes b, c, a.
        adapter.swapItems(0, 2);

        assertEquals(Arrays.asList("text:b", "text:c", "text:a"), rows(adapter));
    }
}
