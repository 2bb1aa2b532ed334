/*
 * Runs the favorites and populars home-screen widgets under Robolectric, with the box stubs and
 * helpers from GateTest. placeWidget creates a widget through the shadow AppWidgetManager and runs
 * the update service that the provider starts. It then does the home screen's work: it feeds the
 * list service's RemoteViewsFactory into the widget's grid through a BaseAdapter and lays the grid
 * out. After that, tiles are real child views that can be read and clicked. A tile's click starts
 * an activity through the widget's intents, and openFromWidget runs that SendDataActivity until
 * the box stub reports one opening.
 */
package com.gallabex.accessbox.widget;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.gallabex.accessbox.GateTest;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.WidgetSettingsActivity;
import com.gallabex.accessbox.activities.authentication.LoginActivity;
import com.gallabex.accessbox.activities.bluetooth.SendDataActivity;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.widget.favorites.FavoritesListViewService;
import com.gallabex.accessbox.widget.favorites.FavoritesUpdateWidgetService;
import com.gallabex.accessbox.widget.favorites.FavoritesWidgetProvider;
import com.gallabex.accessbox.widget.populars.PopularsListViewService;
import com.gallabex.accessbox.widget.populars.PopularsUpdateWidgetService;
import com.gallabex.accessbox.widget.populars.PopularsWidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.box.BoxStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetsTest extends GateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Places a widget of the provider and runs the update service its onUpdate starts. */
    private ListView placeWidget(Class<? extends AppWidgetProvider> provider, Class<? extends Service> update,
                                 Class<? extends RemoteViewsService> list) {
        // createWidget calls the provider's onUpdate, which must have started the given update
        // service. The service then runs with that same intent, so any extras the provider put in
        // reach it.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, R.layout.widget_layout);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(update.getName(), started.getComponent().getClassName());
        Robolectric.buildService(update, started).create().startCommand(0, 1);
        // The widget's view holds what the update service pushed, so the grid can only be looked
        // up after the service has run.
        ListView grid = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.widget_grid);
        // The factory comes from a separate instance of the list service, built with a plain
        // intent that carries no widget id.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(list).create().get()
                .onGetViewFactory(new Intent(app, list));
        // The home screen's part: fill the grid from the factory, as collection items.
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return factory.getCount();
            }

            public Object getItem(int position) {
                // ListView drawing here never asks for items, only for the count, ids and views.
                return null;
            }

            public long getItemId(int position) {
                return factory.getItemId(position);
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews item = factory.getViewAt(position);
                // The hidden collection-child flag makes the item's click actions behave as in a
                // real widget list, where an item's fill-in intent is combined with the grid's
                // template. Without the flag, taps would not act as they do on a device.
                ReflectionHelpers.callInstanceMethod(item, "addFlags", ReflectionHelpers.ClassParameter.from(int.class,
                        ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
                return item.apply(app, parent);
            }
        });
        // The factory is kept on the grid so that refresh, which gets only the grid, can reload
        // it.
        grid.setTag(R.id.widget_grid, factory);
        refresh(grid);
        return grid;
    }

    /** The host reloads the grid after a data change. */
    private static void refresh(ListView grid) {
        ((RemoteViewsService.RemoteViewsFactory) grid.getTag(R.id.widget_grid)).onDataSetChanged();
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        // ListView creates child views only during layout, and getChildAt sees only laid-out rows.
        // The fixed 480 by 1200 size has to fit every tile the tests count.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1200);
    }

    private static String tile(ListView grid, int position) {
        View item = grid.getChildAt(position);
        return text(item, R.id.parking_name) + " / " + text(item, R.id.device_name);
    }

    /** Taps a tile; returns the activity the provider starts. */
    private Intent tap(ListView grid, int position) {
        grid.getChildAt(position).findViewById(R.id.open_box).performClick();
        // Running the main looper delivers the click's intent, so the activity it starts is queued
        // before it is read. If nothing started, this gives null and callers fail on getComponent.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the gate from a widget tile and waits for the box's answer. */
    private void openFromWidget(ListView grid, int position, BoxStub box) {
        Intent open = tap(grid, position);
        assertEquals(SendDataActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SendDataActivity> opened = Robolectric.buildActivity(SendDataActivity.class, open).setup();
        SendDataActivity screen = opened.get();
        // The screen talks to the box stub on its own. The test moves on only once the box has
        // counted exactly one opening.
        waitFor(() -> box.openCount() == 1);
        assertEquals("The gate was opened", waitForResult(screen));
        // A widget launch ends with its task; the system then ends the screen.
        assertTrue(screen.isFinishing());
        // This takes the controller through the rest of its lifecycle, so the next test does not
        // find a live SendDataActivity.
        opened.pause().stop().destroy();
        closeScreens();
    }

    @Test
    public void favoritesShowChosenKeysAndOpenGate() {
        BoxStub box = BoxStub.install(backend.data, "AA:BB:CC:00:01:01");
        scanInRange("Central Plaza Garage");
        waitForScanEnd(1);
        // Chosen in the widget settings: slot 1 holds the box, slots 0 and 2 are empty.
        Preferences.getInstance().putObject("favoriteDeviceKey1", widgetKey("AA:BB:CC:00:01:01"));

        ListView grid = placeWidget(FavoritesWidgetProvider.class, FavoritesUpdateWidgetService.class,
                FavoritesListViewService.class);
        // All three slots are drawn, including empty ones. The labels are 1-based: slot 0 shows
        // "Favorite 1".
        assertEquals(3, grid.getChildCount());
        assertEquals("Empty slot / Favorite 1", tile(grid, 0));
        // The expected text shows that the parking name is shortened on the tile, while the device
        // name is shown as is.
        assertEquals("Central... / Central In", tile(grid, 1));

        openFromWidget(grid, 1, box);
        // Opening from the widget raised the stored favorite's counter, which populars ordering
        // can rely on.
        assertEquals(1, widgetKey("AA:BB:CC:00:01:01").getOpenedCounter());
        // Tapping an empty slot opens the widget settings instead of sending anything to a box.
        assertEquals(WidgetSettingsActivity.class.getName(), tap(grid, 2).getComponent().getClassName());
    }

    @Test
    public void popularsListMostOpenedFirstAndOpenGate() {
        BoxStub.install(backend.data, "AA:BB:CC:00:01:01");
        BoxStub.install(backend.data, "AA:BB:CC:00:02:01");
        BoxStub north = BoxStub.install(backend.data, "AA:BB:CC:00:03:01");
        scanInRange("North Station Lot");
        waitForScanEnd(3);

        ListView grid = placeWidget(PopularsWidgetProvider.class, PopularsUpdateWidgetService.class,
                PopularsListViewService.class);
        assertEquals(3, grid.getChildCount());
        // Before any opening, the North Station box is the third tile.
        assertEquals("North S... / North Gate", tile(grid, 2));

        openFromWidget(grid, 2, north);
        // The factory has to reload and the grid has to be laid out again, otherwise the tiles
        // keep the order from before the opening.
        refresh(grid);
        // One opening moves North Station to the top, so tiles are ordered by how often they were
        // opened.
        assertEquals("North S... / North Gate", tile(grid, 0));
    }

    /** Logged out, the widgets say so and the refresh button sends the user to log in. */
    @Test
    public void loggedOutWidgetAsksForLogin() {
        ListView favorites = placeWidget(FavoritesWidgetProvider.class, FavoritesUpdateWidgetService.class,
                FavoritesListViewService.class);
        // No user is signed in, so the factory supplies no tiles and the empty view is shown
        // instead.
        assertEquals(0, favorites.getChildCount());
        View favoritesWidget = (View) favorites.getParent();
        assertEquals(View.VISIBLE, favoritesWidget.findViewById(R.id.widget_empty).getVisibility());
        assertEquals("Log in to use your keys", text(favoritesWidget, R.id.widget_empty_text));

        ListView grid = placeWidget(PopularsWidgetProvider.class, PopularsUpdateWidgetService.class,
                PopularsListViewService.class);
        View widget = (View) grid.getParent();
        assertEquals("Log in to use your keys", text(widget, R.id.widget_empty_text));
        // Activities queued earlier are cleared, so the one read afterwards is the one the refresh
        // click started.
        shadowOf(app).clearNextStartedActivities();
        widget.findViewById(R.id.widget_empty_refresh_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Drawing the widget is no widget launch: the app opened afterwards stays open after its scan. */
    @Test
    public void widgetRedrawDoesNotCloseNextAppStart() {
        BoxStub.install(backend.data, "AA:BB:CC:00:01:01");
        signIn();
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(FavoritesListViewService.class)
                .create().get().onGetViewFactory(new Intent(app, FavoritesListViewService.class));
        // These two calls draw one tile, as a home screen would. The test then checks that this
        // does not count as launching from the widget.
        factory.onDataSetChanged();
        factory.getViewAt(0);
        scanInRange("Central Plaza Garage");
        waitForScanEnd(1);
        // A real widget launch ends its screen after the gate opens, as openFromWidget checks.
        // Here the main screen has to stay open after its scan.
        assertFalse(main.isFinishing());
    }
}
