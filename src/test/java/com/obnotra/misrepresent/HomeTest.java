package com.obnotra.misrepresent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obnotra.misrepresent.cartoon.view.CartoonHeader;
import com.obnotra.misrepresent.index.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTestBase {

    @Test
    public void homeLoadsTheIndexHeader() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final CartoonHeader header = activity.findViewById(R.id.home_header);
        waitFor(() -> header.loadingView.getVisibility() == View.GONE);
        TextView tips = header.findViewById(R.id.view_tips);
        assertEquals("新用户每天可免费解锁三本漫画", tips.getText().toString());
        assertEquals(3, header.coverAdapter.getItemCount());
        RecyclerView tabs = header.findViewById(R.id.view_tab_recycler);
        assertEquals(5, tabs.getAdapter().getItemCount());
    }
}
