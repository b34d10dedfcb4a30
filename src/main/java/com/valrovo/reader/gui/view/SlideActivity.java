/*
 * onCreate wires the pager and, only when there is no saved state, starts StartupThread with this
 * activity's handler. onCreateOptionsMenu builds a search action view, a filter submenu and items
 * 1 to 11. onOptionsItemSelected maps each of those ids to one Intent, and the Intent is launched
 * after the switch. Any other id falls through to the superclass.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.SearchView;
import com.valrovo.reader.R;
import com.valrovo.reader.SplashActivity;
import com.valrovo.reader.engine.engine.SearchActivityAllBook;
import com.valrovo.reader.gui.update.ActivityTheme;
import com.valrovo.user.view.UserInfoActivity;

/**
 * The main screen: a pager with the dashboard and the book list, the library search in the action
 * bar, and a menu leading to the other screens. Start-up work runs once, after a first start.
 */
public class SlideActivity extends SherlockFragmentActivity
{
    ViewPager viewPager;
    /**
     * The field is created while the activity is constructed on the UI thread, so work posted
     * through it by the start-up task runs there.
     */
    Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityTheme.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new SlidePagerAdapter(this, getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new SlidePageChangeListener(this));
        // A recreated instance has saved state and skips start-up, so a rotation does not run it a
        // second time.
        if (savedInstanceState == null)
            new StartupThread(this, handler).start();
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The themed context makes the search view match the action bar's styling.
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint(getString(R.string.action_bar_search));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        MenuItem searchItem = menu.add(Menu.NONE, 0, Menu.NONE, R.string.action_bar_search);
        // COLLAPSE_ACTION_VIEW lets the search field fold back into its icon. SearchExpandListener
        // is told on expand and on collapse.
        searchItem.setIcon(R.drawable.action_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setOnActionExpandListener(new SearchExpandListener(this));

        // The book list pages handle 1231 to 1233 themselves.
        SubMenu filterItem = menu.addSubMenu(Menu.NONE, 123, Menu.NONE, R.string.msg150);
        filterItem.getItem().setIcon(R.drawable.action_filter).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        filterItem.add(Menu.NONE, 1231, Menu.NONE, R.string.msg146);
        filterItem.add(Menu.NONE, 1232, Menu.NONE, R.string.msg147);
        filterItem.add(Menu.NONE, 1233, Menu.NONE, R.string.msg148);

        // Ids 1 to 11 here must stay in step with the cases in onOptionsItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_search_all);
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_notes);
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.menu_highlights);
        menu.add(Menu.NONE, 4, Menu.NONE, R.string.menu_local_books);
        menu.add(Menu.NONE, 5, Menu.NONE, R.string.msg067);
        menu.add(Menu.NONE, 6, Menu.NONE, R.string.menu_offline);
        menu.add(Menu.NONE, 7, Menu.NONE, R.string.menu_downloads);
        menu.add(Menu.NONE, 8, Menu.NONE, R.string.msg130);
        menu.add(Menu.NONE, 9, Menu.NONE, R.string.menu_settings);
        menu.add(Menu.NONE, 10, Menu.NONE, R.string.msg131);
        menu.add(Menu.NONE, 11, Menu.NONE, R.string.menu_help);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each case only chooses the Intent. The single startActivity after the switch launches
        // it.
        Intent intent;
        switch (item.getItemId())
        {
        case 1:
            intent = new Intent(this, SearchActivityAllBook.class);
            break;
        case 2:
            intent = new Intent(this, NoteSliderActivity.class);
            break;
        case 3:
            intent = new Intent(this, GeneralHighlightListActivity.class);
            break;
        case 4:
            intent = new Intent(this, LocalAppActivity.class);
            break;
        case 5:
            intent = new Intent(this, LibraryActivity.class);
            break;
        case 6:
            intent = new Intent(this, OfflineLibraryActivity.class);
            break;
        case 7:
            intent = new Intent(this, DownloadManagerActivity.class);
            break;
        case 8:
            intent = new Intent(this, UserInfoActivity.class);
            break;
        case 9:
            intent = new Intent(this, PrefActivity.class);
            break;
        case 10:
            intent = new Intent(this, AboutActivity.class);
            break;
        case 11:
            // Items 10 and 11 both open AboutActivity and differ only by the isHelp extra.
            intent = new Intent(this, AboutActivity.class);
            intent.putExtra("isHelp", true);
            break;
        default:
            // Ids with no case, such as 0 for the search item and the filter group, reach the
            // superclass and are not consumed here.
            return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    /**
     * Leaving the main screen shows the exit splash.
     */
    public void onBackPressed()
    {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("isOut", true);
        startActivity(intent);
        // super.onBackPressed runs after the splash has been started, so the default back handling
        // still closes this screen.
        super.onBackPressed();
    }
}
