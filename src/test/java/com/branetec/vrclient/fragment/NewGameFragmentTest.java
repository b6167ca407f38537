/*
 * Checks the game tab of MainActivity as it is built from StubServer replies. This covers its type
 * tabs, its two recommended rows and the detail screen that a recommended game opens. It also
 * checks the static parseGameList, which reads the type list reply. gameTab finds the fragment
 * once the menu click has been processed, and texts reads the titles of a recommended row.
 */
package com.branetec.vrclient.fragment;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branetec.vrclient.GameDetailActivity;
import com.branetec.vrclient.MainActivity;
import com.branetec.vrclient.model.CategoryItem;
import com.branetec.vrclient.radar.RadarTesting;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The game tab of MainActivity: its types and recommended games come from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewGameFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearSession();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Drops MainActivity's shared state so the next test builds the tab from scratch.
        RadarTesting.dropMainState();
    }

    @Test
    public void gameTabListsTypesAndRecommendedGamesAndOpensAGame() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup menu = main.findViewById(R.id.menu_layout);
        // The first menu entry shows the game tab.
        menu.getChildAt(0).performClick();
        NewGameFragment tab = gameTab(main);
        // Both recommended rows fill asynchronously. Three items in each row mark both replies as
        // handled.
        waitFor("the recommended games", () -> texts(tab.getView(), R.id.game_recommend_top_List1).size() == 3
                && texts(tab.getView(), R.id.game_recommend_top_List2).size() == 3);

        assertEquals(View.VISIBLE, tab.contentView.getVisibility());
        List<String> tabs = new ArrayList<>();
        ViewGroup tabRow = tab.getView().findViewById(R.id.tab_layout);
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            tabs.add(((TextView) tabRow.getChildAt(i)).getText().toString());
        }
        // The first tab is the fixed recommended tab from resources. After it come the server's
        // type names, in the order they were sent.
        assertEquals(List.of(main.getString(R.string.viewpager_menu_tuiijian), "Action", "Puzzle"), tabs);
        assertEquals(List.of("Space Pilot", "Zombie Night", "Roller Coaster"),
                texts(tab.getView(), R.id.game_recommend_top_List1));
        assertEquals(List.of("Cube Puzzle", "迷宫逃脱", "Space Golf"), texts(tab.getView(), R.id.game_recommend_top_List2));
        // The first recommended row's heading is the type name followed by a fixed suffix.
        assertEquals("Action游戏",
                ((TextView) tab.getView().findViewById(R.id.game_recommend_top_type1)).getText().toString());

        ViewGroup second = tab.getView().findViewById(R.id.game_recommend_top_List1);
        shadowOf(main).clearNextStartedActivities();
        // Child 1 of the first row is the second game, id 202. Its click passes the id and the
        // name as extras to GameDetailActivity.
        second.getChildAt(1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GameDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("202", started.getStringExtra("id"));
        assertEquals("Zombie Night", started.getStringExtra("name"));
    }

    @Test
    public void typeListReplyIsReadOnlyWithCode200AndKeepsItemsWithAnId() {
        // Only a reply with code "200" is read, and items with an empty tid are dropped: of the
        // two items here, one remains.
        List<CategoryItem> list = NewGameFragment.parseGameList(null,
                "{\"code\":\"200\",\"data\":[{\"tid\":\"1\",\"name\":\"Action\"},{\"tid\":\"\",\"name\":\"No id\"}]}");
        assertEquals(1, list.size());
        assertEquals("1", list.get(0).id);
        assertEquals("Action", list.get(0).name);
        // A different code gives an empty list, while text that cannot be parsed, or null, gives
        // null. A caller can therefore tell a failed read from an empty one.
        assertEquals(0, NewGameFragment.parseGameList(null, "{\"code\":\"3033\",\"data\":[{\"tid\":\"1\"}]}").size());
        assertNull(NewGameFragment.parseGameList(null, "not json"));
        assertNull(NewGameFragment.parseGameList(null, null));
    }

    private static NewGameFragment gameTab(MainActivity main) {
        // Idling first lets the fragment transaction from the menu click run. Without it, the
        // fragment list may not yet hold the tab.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewGameFragment) {
                return (NewGameFragment) f;
            }
        }
        throw new AssertionError("the game tab was not added");
    }

    /** The titles of the game items in the row with this id. */
    private static List<String> texts(View root, int rowId) {
        List<String> out = new ArrayList<>();
        ViewGroup row = root.findViewById(rowId);
        // A row that is missing gives an empty list instead of failing, so waitFor can keep
        // polling before the row exists.
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            out.add(((TextView) row.getChildAt(i).findViewById(R.id.game_detail_recom_title)).getText().toString());
        }
        return out;
    }
}
