/*
 * Tests the knowledge tab of MainActivity: the all-knowledge page and the my-knowledge page, their
 * two rows of section filters, paging of the article list, and opening a paid article.
 * openKnowledge switches to the tab and returns both pages' root views, and tapSection clicks a
 * section found by its visible name. The titles, swipe, tapRow and confirm helpers come from
 * ArticlesTest. The h2000dp screen height lets the RecyclerViews lay out enough rows for their
 * children to be read. The last test makes single server calls fail to check that a lost section
 * list still leaves articles, and that a lost page is asked for again.
 */
package com.caltania.www.ui.home;

import static com.caltania.www.TestSupport.settle;
import static com.caltania.www.TestSupport.start;
import static com.caltania.www.TestSupport.visibleTexts;
import static com.caltania.www.ui.home.ArticlesTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltania.www.R;
import com.caltania.www.ServerTest;
import com.caltania.www.ui.home.fragment.AllResourceFragment;
import com.caltania.www.ui.home.fragment.MyResourceFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Articles issue: the knowledge tab, all knowledge and my knowledge by sections. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class KnowledgeTest extends ServerTest {

    /** The knowledge tab's pages, all knowledge then my knowledge, opened as the user (who may need to close the doctors' prompt). */
    private static View[] openKnowledge(MainActivity main) throws Exception {
        // rb_home_resource selects the knowledge tab, which is slot 1 in main.fragments.
        main.findViewById(R.id.rb_home_resource).performClick();
        settle();
        List<Fragment> pages = main.fragments.get(1).getChildFragmentManager().getFragments();
        // Checks the page order before indexing, so index 0 is always all knowledge and index 1 is
        // my knowledge.
        assertTrue(pages.get(0) instanceof AllResourceFragment && pages.get(1) instanceof MyResourceFragment);
        return new View[]{pages.get(0).getView(), pages.get(1).getView()};
    }

    /** Taps the section that shows the name in the row. */
    private static void tapSection(View page, int row, String name) throws Exception {
        RecyclerView sections = page.findViewById(row);
        for (int i = 0; i < sections.getChildCount(); i++) {
            // visibleTexts puts a newline after each text, so a row matches only when the name is
            // its sole visible text.
            if (visibleTexts(sections.getChildAt(i)).equals(name + "\n")) {
                sections.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        // Failing here gives a clear message when a section is missing, instead of a null failure
        // later.
        throw new AssertionError("no section " + name);
    }

    @Test
    public void sectionsFilterTheArticlesPagedAndOneOpens() throws Exception {
        ArticlesTest.addArticles(server, 12); // in surgery, orthopaedics
        ArticlesTest.loginAs("13800000001");
        MainActivity main = start(MainActivity.class, new Intent());
        View all = openKnowledge(main)[0];
        View list = all.findViewById(R.id.resource_recyclerView);
        View second = all.findViewById(R.id.second_keshi);
        assertEquals("全部知识\n内科\n外科\n儿科\n", visibleTexts(all.findViewById(R.id.first_keshi)));
        // titles ends with the row count, so ",10" means the first page holds ten articles.
        assertTrue(titles(list).endsWith(",10"));

        tapSection(all, R.id.first_keshi, "外科");
        // Picking a first-level section fills the second row with its subsections.
        assertEquals("骨科\n普外科\n", visibleTexts(second));
        assertTrue(titles(list).endsWith(",10"));
        ArticlesTest.swipe(list, 1500, 100);
        // One swipe to the bottom loads one more page, taking the list from 10 to 13 rows.
        assertTrue(titles(list).endsWith(",13"));
        tapSection(all, R.id.second_keshi, "普外科");
        // "0" is what titles gives for an empty list: the added articles are not in general
        // surgery.
        assertEquals("0", titles(list));

        tapSection(all, R.id.first_keshi, "内科");
        assertEquals("心血管内科\n消化内科\n", visibleTexts(second));
        assertEquals("冠心病的早期信号,高血压患者的日常饮食,2", titles(list));
        tapSection(all, R.id.second_keshi, "消化内科");
        assertEquals("0", titles(list)); // the doctors' article is not for a patient
        tapSection(all, R.id.second_keshi, "心血管内科");
        ArticlesTest.tapRow(list, "冠心病的早期信号");
        // A paid article asks for payment first, and the article screen starts only after
        // confirming.
        ArticlesTest.confirm("需要支付5元");
        assertEquals("a2", shadowOf(main).getNextStartedActivity().getStringExtra("aId"));
        tapSection(all, R.id.first_keshi, "全部知识");
        // Going back to "全部知识" hides the subsection row.
        assertEquals(View.GONE, second.getVisibility());

        main.findViewById(R.id.tv_me).performClick();
        settle();
        // openKnowledge is called again after tv_me so the my-knowledge page's current view is
        // read.
        assertEquals("冠心病的早期信号,1", titles(openKnowledge(main)[1].findViewById(R.id.resource_recyclerView)));
    }

    @Test
    public void aDoctorSeesDoctorsArticlesAndOwnOnesAsMine() throws Exception {
        ArticlesTest.loginAs("13900000002");
        MainActivity main = start(MainActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.not_btn).performClick(); // the upgrade prompt
        View[] pages = openKnowledge(main);
        tapSection(pages[0], R.id.first_keshi, "内科");
        tapSection(pages[0], R.id.second_keshi, "消化内科");
        // The doctors' version in 消化内科 that the patient's list left out shows for a doctor.
        assertEquals("消化内科诊疗规范（医生版）,1", titles(pages[0].findViewById(R.id.resource_recyclerView)));
        main.findViewById(R.id.tv_me).performClick();
        settle();
        assertEquals("全部我的知识\n内科\n外科\n儿科\n", visibleTexts(pages[1].findViewById(R.id.first_keshi)));
        // The doctor's own articles make up the my-knowledge list.
        assertEquals("小儿哮喘的家庭护理,儿童感冒用药须知,2", titles(pages[1].findViewById(R.id.resource_recyclerView)));
    }

    @Test
    public void aLostSectionListStillListsTheArticlesAndALostPageIsAskedForAgain() throws Exception {
        ArticlesTest.addArticles(server, 10);
        JsonArray articles = server.state().getAsJsonArray("articles");
        for (int i = 6; i < articles.size(); i++) articles.get(i).getAsJsonObject().addProperty("dId", "u4"); // 赵医生's own
        ArticlesTest.loginAs("13900000002");
        MainActivity main = start(MainActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.not_btn).performClick(); // the upgrade prompt
        // Only the next DataDictionary request fails. Both pages ask for it, so exactly one of
        // them loses its sections.
        server.failNext("Home/DataDictionary");
        View[] pages = openKnowledge(main);
        // One page's sections are lost (which one asked first varies): it offers only its "all" entry.
        assertTrue(visibleTexts(pages[0].findViewById(R.id.first_keshi)).equals("全部知识\n")
                != visibleTexts(pages[1].findViewById(R.id.first_keshi)).equals("全部我的知识\n"));

        View list = pages[0].findViewById(R.id.resource_recyclerView);
        assertTrue(titles(list).endsWith(",10"));
        // The failure is armed just before the swipe, so the first page has already loaded.
        server.failNext("Home/ArticleList");
        ArticlesTest.swipe(list, 1500, 100); // the next page is lost
        ArticlesTest.swipe(list, 1500, 100); // and asked for again
        // Passing titles as the message shows the rows if the count is wrong. Ending at 16 shows
        // the second swipe added the page the first one lost.
        assertTrue(titles(list), titles(list).endsWith(",16"));

        main.findViewById(R.id.tv_me).performClick();
        settle();
        list = pages[1].findViewById(R.id.resource_recyclerView);
        assertTrue(titles(list).endsWith(",10"));
        server.failNext("Home/ArticleList");
        // The same lost-and-retried page, on the my-knowledge list, which holds only 赵医生's own
        // articles.
        ArticlesTest.swipe(list, 1500, 100);
        ArticlesTest.swipe(list, 1500, 100);
        assertTrue(titles(list), titles(list).endsWith(",12"));
    }
}
