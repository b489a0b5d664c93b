/*
 * Runs a scan-then-clean page as a state machine held in the int state. onEnter moves 0→1 and
 * shows the scan view, and onScanStart moves 1→3 and starts the model scan. Model event 3 moves
 * 3→4 and stops the page's scanning, and the page's event 1 then either fills the list and moves
 * to 5 or, when nothing was found, opens a result scene. In state 5 the clean button starts the
 * model cleaning (7), model event 13 moves 7→8, and the page's event 2 moves 8→9 and opens the
 * result scene with the cleaned size. onLeave stops any scan or clean and sets 10, and onExit then
 * resets to 0; rows read the BoostDimens this page registers.
 */
package com.ucweb.master.fileclean.standard;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ucweb.base.Assertions;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.collection.ItemList;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.fileclean.app.CheckBoxCallback;
import com.ucweb.master.fileclean.model.PropertyBag;
import com.ucweb.master.main.MainEntryController;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.memboost.cleaner.running.BoostDimens;
import com.ucweb.master.memboost.cleaner.running.CleanerStyle;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.page.ClearPageView;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.view.ScanBackgroundView;
import com.ucweb.master.ui.view.UcCheckBox;
import com.ucweb.master.utils.BackgroundExecutor;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.master.utils.UiTask;
import com.ucweb.ui.flux.view.FluxViewHelper;

import mobi.uclean.boost.R;

public class StandardCleanView extends SceneViewBase {
    /**
     * The values used are 0 idle, 1 entered, 2 (passed through at once), 3 scanning, 4 scan
     * stopped, 5 list shown, 7 cleaning, 8 cleaning stopped, 9 result shown and 10 left. State 6
     * is only tested, by the clean button.
     */
    int state = 0;
    /**
     * The model is looked up once from ServiceLocator when this page is built, and the lookup is
     * shared with whatever else registered it.
     */
    final StandardClean model = ((StandardClean) ServiceLocator.get(StandardClean.class));
    ListView listView;
    StandardCleanAdapter adapter;
    private TextView emptyView;
    ScanBackgroundView scanView;
    private LinearLayout contentLayout;
    ClearPageView pageView;
    private EventListener modelListener = new EventListener() {
        @Override
        public final void onEvent(Object sender, int eventCode, Object param) {
            // The model's event 3 (tree ready) and 13 (clean done) stop the page's progress; the
            // page view then sends its own event 1 or 2 to stateListener. Event 2 shows the path
            // being scanned.
            switch (eventCode) {
                case 2:
                    if (state == 3) {
                        // Progress shows the model's running total size and current path. Outside
                        // state 3 these events are ignored.
                        pageView.setProgressValue(SizeFormatter.format(model.totalSize, true), model.currentPath);
                    }
                    break;
                case 3:
                    if (state == 3) {
                        state = 4;
                        pageView.stopScanning(false);
                    }
                    break;
                case 13:
                    if (state == 7) {
                        state = 8;
                        pageView.stopCleaning(false);
                    }
                    break;
            }
        }
    };
    private View.OnClickListener leftButtonListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // A pending action in MainEntryController takes priority. The page goes back only when
            // consumePending returns false.
            if (!((MainEntryController) ServiceLocator.get(MainEntryController.class)).consumePending()) {
                ((SceneManager) ServiceLocator.get(SceneManager.class)).goBack();
            }
        }
    };
    private View.OnClickListener cleanButtonListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // While scanning (3) or in state 6 the button acts as Back. In state 5 it starts
            // cleaning, and any other state ignores it.
            switch (state) {
                case 3:
                case 6:
                    StatReporter.logEvent("StandardClean.Back");
                    ((SceneManager) ServiceLocator.get(SceneManager.class)).goBack();
                    return;
                case 5:
                    final Context context = StandardCleanView.this.getContext();
                    BackgroundExecutor.post(new UiTask() {
                        @Override
                        public final void run() {
                            StatReporter.logEvent("StandardClean.Clean");
                            // When nothing is checked, a short toast is shown and the state stays
                            // 5, so the button can be pressed again.
                            if (StandardCleanView.this.model.checkedSize > 0) {
                                StandardCleanView.this.pageView.setSubTitle("");
                                StandardCleanView.this.pageView.startCleaning();
                                StandardCleanView.this.pageView.setProgressText(context.getResources().getString(R.string.cleaning_dots), null);
                                StandardCleanView.this.model.startCleaning();
                                // The state becomes 7 only after startCleaning, and modelListener
                                // acts on event 13 only in state 7.
                                StandardCleanView.this.state = 7;
                                return;
                            }
                            Toast.makeText(StandardCleanView.this.getContext(), R.string.clear_select_null, 0).show();
                        }
                    });
                    return;
                default:
                    return;
            }
        }
    };
    private EventListener stateListener = new EventListener() {
        @Override
        public final void onEvent(Object sender, int eventCode, Object param) {
            switch (eventCode) {
                case 1:
                    switch (StandardCleanView.this.state) {
                        case 3:
                        case 4:
                        case 5:
                            // A zero or negative total skips the list and opens scene 128 with the
                            // clear_cache title, the cleaned_tip text and two stat tags. The state
                            // is left unchanged.
                            if (StandardCleanView.this.model == null || StandardCleanView.this.model.totalSize <= 0) {
                                SceneManager sceneManager = (SceneManager) ServiceLocator.get(SceneManager.class);
                                sceneManager.showScene(128, EventParams.obtain()
                                        .put(1, StandardCleanView.this.getResources().getString(R.string.clear_cache))
                                        .put(2, Integer.valueOf(2))
                                        .put(3, StandardCleanView.this.getResources().getString(R.string.cleaned_tip))
                                        .put(4, "StandardClean.ZeroMB")
                                        .put(5, "StandardCleanEntry"));
                                sceneManager.commit();
                                return;
                            }
                            FluxViewHelper.setVisibility(StandardCleanView.this.scanView, View.GONE);
                            FluxViewHelper.setVisibility(StandardCleanView.this.listView, View.VISIBLE);
                            // The adapter's items are the root node, which is why
                            // itemClickListener can index the same list by position.
                            StandardCleanView.this.adapter.setItems(StandardCleanView.this.model.getRootNode());
                            StandardCleanView.this.pageView.setBoostButtonText(StandardCleanView.this.getResources().getString(R.string.start_clean));
                            StandardCleanView.this.pageView.setTitle(SizeFormatter.format(StandardCleanView.this.model.totalSize, true));
                            // For example, the formatted checkedSize is put into the
                            // x_mb_cleanable text for the subtitle, while the title shows the
                            // formatted totalSize.
                            StandardCleanView.this.pageView.setSubTitle(StandardCleanView.this.getResources().getString(R.string.x_mb_cleanable, new Object[]{SizeFormatter.format(StandardCleanView.this.model.checkedSize, true)}));
                            StandardCleanView.this.state = 5;
                            return;
                        default:
                            return;
                    }
                case 2:
                    switch (StandardCleanView.this.state) {
                        case 8:
                            StandardCleanView.this.state = 9;
                            Resources resources = StandardCleanView.this.getContext().getResources();
                            SceneManager sceneManager2 = (SceneManager) ServiceLocator.get(SceneManager.class);
                            EventParams newInstance = EventParams.obtain();
                            newInstance.put(1, Long.valueOf(StandardCleanView.this.model.cleanedSize));
                            newInstance.put(2, resources.getString(R.string.clear_cache));
                            // Scene 126 receives the model's cleanedSize under key 1 and the
                            // clear_cache title under key 2.
                            sceneManager2.showScene(126, newInstance);
                            sceneManager2.commit();
                            return;
                        default:
                            return;
                    }
                default:
                    return;
            }
        }
    };
    private final CheckBoxCallback itemChangeListener = new CheckBoxCallback() {
        @Override
        public final void onEvent(UcCheckBox source, int eventId, EventParams args) {
            // Key 1 holds the node and key 2 its new checked flag, which defaults to false. An
            // event without a node changes nothing.
            EventParams evt = (EventParams) args;
            PropertyBag node = (PropertyBag) EventParams.get(evt, 1, null);
            boolean isChecked = ((Boolean) EventParams.get(evt, 2, Boolean.valueOf(false))).booleanValue();
            if (node != null) {
                node.setChecked(isChecked);
            }
        }
    };
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Clicks count only while the list is shown (state 5), and only nodes with priority 1
            // toggle their expansion. Other priorities ignore the click.
            if (StandardCleanView.this.state == 5) {
                PropertyBag node = StandardCleanView.this.model.getRootNode().get(position);
                Assertions.check(node != null, "");
                switch (node.priority) {
                    case 1:
                        node.setExpanded(!node.isExpanded());
                        return;
                    default:
                        return;
                }
            }
        }
    };

    public StandardCleanView(Context context) {
        super(context);
        Resources resources = getResources();
        this.listView = new ListView(context);
        this.listView.setDividerHeight(0);
        this.adapter = new StandardCleanAdapter(context);
        this.adapter.setTheme(CleanerStyle.forStyle(2));
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.emptyView = new TextView(context);
        this.emptyView.setGravity(Gravity.CENTER);
        this.emptyView.setTextSize(0, resources.getDimension(R.dimen.device_clean_text_size));
        // A width of -1 is MATCH_PARENT, and the height comes from the apk_empty_view_height
        // dimension.
        this.emptyView.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) resources.getDimension(R.dimen.apk_empty_view_height)));
        this.emptyView.setVisibility(View.GONE);
        this.scanView = new ScanBackgroundView(context);
        this.scanView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.contentLayout = new LinearLayout(context);
        // Orientation 1 is vertical. The list, empty view and scan view are stacked, and
        // visibility toggles decide which one is seen.
        this.contentLayout.setOrientation(1);
        this.contentLayout.addView(this.listView);
        this.contentLayout.addView(this.emptyView);
        this.contentLayout.addView(this.scanView);
        this.pageView = new ClearPageView(context);
        this.pageView.setBoostButtonListener(this.cleanButtonListener);
        ClearPageView clearPageView = this.pageView;
        // The page's event source sends events 1 and 2 to stateListener once scanning or cleaning
        // has stopped.
        clearPageView.getEventSource().addListener(this.stateListener);
        this.pageView.setContentView(this.contentLayout);
        this.pageView.getTitleBar().setLeftButtonListener(this.leftButtonListener);
        addView(this.pageView);
        this.model.getEventBus().addListener(this.modelListener);
        this.emptyView.setText(getResources().getString(R.string.boots_null));
        this.pageView.getTitleBar().setTitle(getResources().getString(R.string.clear_cache));
        this.listView.setSelector(getResources().getDrawable(R.drawable.listview_item_selector));
        this.emptyView.setTextColor(getResources().getColor(R.color.secondary_textcolor));
        // The BoostDimens is registered under this page so FileCleanItemView can fetch it. It gets
        // its real size only in onSizeChanged.
        ServiceLocator.register(this, new BoostDimens());
    }

    /**
     * The rows read their sizes from the BoostDimens registered by this page, worked out from its
     * own size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ServiceLocator.get(BoostDimens.class).setSize(w, h);
    }

    @Override
    public final void onEnter(boolean fastReturn, EventParams args) {
        // Only an idle page (state 0) reacts, so entering again before onExit changes nothing. The
        // fastReturn flag is not used.
        switch (this.state) {
            case 0:
                FluxViewHelper.setVisibility(this.emptyView, View.GONE);
                FluxViewHelper.setVisibility(this.listView, View.GONE);
                FluxViewHelper.setVisibility(this.scanView, View.VISIBLE);
                this.pageView.showScanning();
                this.state = 1;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onScanStart(boolean load, EventParams args) {
        switch (this.state) {
            case 1:
                // State 2 is passed straight through. The progress is reset to a zero size with an
                // empty path before the model scan starts, and the state then settles at 3.
                this.state = 2;
                switch (this.state) {
                    case 2:
                        this.pageView.startProgress(true);
                        this.pageView.setProgressText(getResources().getString(R.string.scanning) + ": ", null);
                        this.pageView.setProgressValue(SizeFormatter.format(0, true), "");
                        this.model.startScan();
                        this.state = 3;
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onLeave() {
        // A running scan is stopped with stopScan, and a running clean is asked to cancel. Any
        // state, including these, ends at 10.
        switch (this.state) {
            case 3:
                this.model.stopScan();
                this.pageView.stopScanning(true);
                break;
            case 7:
                this.model.requestCancel();
                this.pageView.stopCleaning(true);
                break;
        }
        this.state = 10;
    }

    @Override
    public final void onExit(boolean fastReturn) {
        // Cleanup happens only after onLeave (state 10): the list is emptied, the model is reset,
        // and the state returns to 0 so the next onEnter scans again.
        switch (this.state) {
            case 10:
                this.adapter.setItems((ItemList<PropertyBag>) null);
                this.model.reset();
                this.state = 0;
                return;
            default:
                return;
        }
    }
}
