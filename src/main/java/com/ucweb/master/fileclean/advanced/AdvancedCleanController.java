/*
 * Runs an advanced file scan and a later deletion pass as a numbered state machine, exposed
 * through the MemoryBoostController interface. startScan waits for TagStore and AppAliasStore to
 * load, then starts a ScanController session. loadListener receives the results and groups their
 * paths into PropertyBag items. Each finished group goes to a ScanItemTask, which fills in labels
 * and sizes, attaches the group under the root item and re-enters runStateMachine. itemListener
 * keeps selectedSize and selectedItems in step as children are checked. startBoost moves the
 * selection into cleanQueue and deletes it one item at a time through FileUtil.deleteFile; each
 * deletion callback re-enters the state machine.
 */
package com.ucweb.master.fileclean.advanced;

import com.ucweb.base.Assertions;
import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.StringUtils;
import com.ucweb.master.base.scan.ScanFinishListener;
import com.ucweb.master.base.scan.ScanProgressListener;
import com.ucweb.master.base.device.ElapsedTimer;
import com.ucweb.master.base.device.FileUtil;
import com.ucweb.master.fileclean.app.CategoryComparator;
import com.ucweb.master.fileclean.model.AppAliasStore;
import com.ucweb.master.fileclean.model.PropertyBag;
import com.ucweb.master.fileclean.model.TagStore;
import com.ucweb.master.fileclean.model.scan2.ScanController;
import com.ucweb.master.memboost.cleaner.MemoryBoostController;
import com.ucweb.master.utils.StorageUtils;
import com.ucweb.master.whitelist.PathWhitelist;
import com.ucweb.ui.model.BaseModel;
import com.ucweb.ui.model.ListItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AdvancedCleanController extends BaseModel implements MemoryBoostController {
   /**
    * Sum of the sizes passed to recordScanned during a scan, lowered by each deleted item's size.
    * State 1 zeroes it, and getTotalMemory returns it.
    */
   public long totalSize;
   /**
    * Sum of the key-3 sizes of checked children, kept by itemListener and lowered when a deleted
    * item is still checked. getAvailableMemory returns it.
    */
   public long selectedSize;
   /**
    * Most recent non-empty name given to recordScanned; it is sent under key 1 with event 2.
    */
   public String lastPath;
   /**
    * Bytes removed in the current clean pass; state 7 zeroes it and each deletion callback adds to
    * it.
    */
   public long cleanedSize;
   private PropertyBag rootItem;
   /**
    * Next step for runStateMachine, with 0 meaning none. The loop clears it before running a case,
    * so a case that sets no new state ends the loop.
    */
   int state;
   /**
    * True from state 1 until the completion bucket arrives or state 6 runs; state 4 keeps waiting
    * while it is true.
    */
   boolean scanning;
   /**
    * Substrings fetched from PathWhitelist at scan start; result paths that contain any of them
    * are dropped in isExcluded.
    */
   private List<String> excludedKeywords;
   TagStore packageService;
   private AppAliasStore fileService;
   private boolean cleaning;
   /**
    * Set by cancelBoost and read only in state 10, after a deletion has finished, so a pass stops
    * between files and never in the middle of one.
    */
   private boolean stopRequested;
   /**
    * True when cleanQueue was empty as state 7 began; only then are selected items moved into the
    * queue.
    */
   private boolean firstRun;
   /**
    * Checked children, in the order they were checked, kept by itemListener; state 7 moves them
    * into cleanQueue.
    */
   final ArrayList<PropertyBag> selectedItems = new ArrayList();
   /**
    * Listens on every file-level child. On change type 0 it adds or subtracts the child's key-3
    * size and list entry by its current check state, skipping priority-1 items, and then fires
    * event 21 in either case. For example, checking a 4096-byte file raises selectedSize by 4096,
    * and unchecking it lowers it by the same amount.
    */
   final EventListener<PropertyBag, Object> itemListener = new EventListener() {
      @Override
      public final void onEvent(Object changed, int changeType, Object extra) {
         PropertyBag item = (PropertyBag)changed;
         switch(changeType) {
         case 0:
            switch(item.priority) {
            case 1:
               break;
            default:
               long fileSize = item.getValueOr(3, 0L).longValue();
               if(item.isChecked()) {
                  AdvancedCleanController.this.selectedSize += fileSize;
                  AdvancedCleanController.this.selectedItems.add(item);
               } else {
                  AdvancedCleanController.this.selectedSize -= fileSize;
                  AdvancedCleanController.this.selectedItems.remove(item);
               }
            }

            AdvancedCleanController.this.notifyEvent(21, null);
         default:
         }
      }
   };
   /**
    * Attached only once, when getRootItem first creates the root.
    */
   private final EventListener<PropertyBag, Object> rootListener = new EventListener() {
      @Override
      public final void onEvent(Object source, int bucket, Object args) {
         // Child and expansion changes both map to event 23; other buckets are ignored.
         switch(bucket) {
         case ListItem.EVENT_CHILDREN:
         case ListItem.EVENT_EXPANDED:
            AdvancedCleanController.this.notifyEvent(23, null);
         default:
         }
      }
   };
   /**
    * Groups that loadListener is still filling and that have no ScanItemTask yet; state 1, reset
    * and the completion bucket empty it.
    */
   ArrayList<PropertyBag> resultItems = new ArrayList();
   private final ActionListener serviceListener = new ActionListener() {
      @Override
      public final void onAction() {
         // Fires when a store finishes loading. State 2 then checks both stores again, so a second
         // wait can follow.
         // Heard once, so a later reload of a store does not restart the scan.
         AdvancedCleanController.this.packageService.getListeners().remove(this);
         if(AdvancedCleanController.this.fileService != null) {
            AdvancedCleanController.this.fileService.getListeners().remove(this);
         }
         AdvancedCleanController.this.state = 2;
         AdvancedCleanController.this.runStateMachine(0);
      }
   };
   /**
    * Id of the running scan session, from ScanController.nextTaskId, or -1 when there is none.
    * loadListener drops messages whose key 11 differs, and state 6 uses it to decide whether a
    * stop must be sent.
    */
   int sessionId = -1;
   /**
    * Handles scan messages. Bucket 1 carries results and bucket 2 marks the end of the current
    * session.
    */
   private final EventListener loadListener = new EventListener() {
      @Override
      public final void onEvent(Object sender, int bucket, Object extra) {
         EventParams params = (EventParams)extra;
         if(params.get(11, -1).intValue() == AdvancedCleanController.this.sessionId) {
            switch(bucket) {
            case 1:
               // Key 13 chooses the grouping: type 1 groups by package name under key 0, and types
               // 5 to 10 group by category under key 5.
               switch(params.get(13, 0).intValue()) {
               case 1: {
                  String packageName = params.get(0, "");
                  if(StringUtils.isEmpty(packageName)) {
                     return;
                  }

                  // This is always 1 here, since it is the value matched just above.
                  int itemType = ((Integer)params.get(13)).intValue();
                  PropertyBag item = null;
                  // Linear search with a case-insensitive match on key 0, so names that differ
                  // only in case join one group.
                  Iterator<PropertyBag> iterator = AdvancedCleanController.this.resultItems.iterator();

                  while(iterator.hasNext()) {
                     PropertyBag candidate = iterator.next();
                     if(((String)candidate.getValueOr(0, "")).equalsIgnoreCase(packageName)) {
                        item = candidate;
                        break;
                     }
                  }

                  if(item == null) {
                     item = new PropertyBag(1);
                     item.setValue(0, packageName);
                     item.setValue(7, params.get(7));
                     item.setValue(13, Integer.valueOf(itemType));
                     item.setValue(10, Boolean.valueOf(false));
                     item.setValue(14, Boolean.valueOf(true));
                     AdvancedCleanController.this.resultItems.add(item);
                  }

                  // The message's key-6 value is copied into key 6 of every child made from it.
                  // ScanItemTask later reads that key as a tag for packageService.getTagName.
                  long folderSize = ((Long)params.get(6)).longValue();
                  Collection filePaths = params.get(12, null);
                  if(filePaths == null) {
                     return;
                  }

                  for(String filePath : (Collection<String>)filePaths) {
                     PropertyBag fileItem = new PropertyBag(0);
                     fileItem.setValue(5, params.get(5));
                     fileItem.setValue(4, filePath);
                     fileItem.setValue(6, Long.valueOf(folderSize));
                     fileItem.setValue(13, Integer.valueOf(itemType));
                     fileItem.setValue(14, Boolean.valueOf(true));
                     // Attaching itemListener here is what lets check changes on these children
                     // update selectedSize and selectedItems.
                     fileItem.getCheckObservers().addListener(AdvancedCleanController.this.itemListener);
                     item.addChild(fileItem);
                  }

                  // An earlier group is complete once a new group starts; hand it to a task.
                  PropertyBag firstItem = AdvancedCleanController.this.resultItems.get(0);
                  // Only the head of resultItems is flushed per message. With only group A
                  // pending, a message for a new package B appends B, starts A's task and removes
                  // A; B then waits for the next new group or for completion.
                  if(firstItem != item) {
                     AdvancedCleanController.this.startTask(firstItem);
                     AdvancedCleanController.this.resultItems.remove(firstItem);
                  }

                  return;
               }
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
               case 10: {
                  ArrayList paths = params.get(12, null);
                  if(paths == null) {
                     return;
                  }

                  ArrayList parameter = new ArrayList();
                  for(String filePath : (ArrayList<String>)paths) {
                     // Non-empty paths that contain an excluded keyword are skipped; empty paths
                     // are kept.
                     if(!StringUtils.isEmpty(filePath) && AdvancedCleanController.this.isExcluded(filePath)) {
                        continue;
                     }

                     parameter.add(filePath);
                  }

                  if(parameter.isEmpty()) {
                     // When every path is excluded, progress is still reported, adding no size and
                     // using the first raw path as the name.
                     AdvancedCleanController.this.recordScanned(0L, (String)paths.get(0));
                     return;
                  }

                  long category = ((Long)params.get(5)).longValue();
                  long userData = ((Long)params.get(6)).longValue();
                  int itemType = ((Integer)params.get(13)).intValue();
                  Iterator<PropertyBag> groups = AdvancedCleanController.this.resultItems.iterator();
                  PropertyBag group;
                  // Finds the group whose key 5 equals the message category; a group with no key 5
                  // compares as -1.
                  do {
                     if(!groups.hasNext()) {
                        group = null;
                        break;
                     }

                     group = groups.next();
                  } while(group.getValueOr(5, -1L).longValue() != category);

                  if(group == null) {
                     // Unlike package groups, category groups get false under key 14. They stay in
                     // resultItems until completion.
                     group = new PropertyBag(1);
                     group.setValue(5, Long.valueOf(category));
                     group.setValue(6, Long.valueOf(userData));
                     group.setValue(13, Integer.valueOf(itemType));
                     group.setValue(10, Boolean.valueOf(false));
                     group.setValue(14, Boolean.valueOf(false));
                     AdvancedCleanController.this.resultItems.add(group);
                  }

                  long addedSize = 0L;
                  for(String path : (ArrayList<String>)parameter) {
                     PropertyBag fileItem = new PropertyBag(0);
                     fileItem.setValue(13, Integer.valueOf(itemType));
                     fileItem.setValue(4, path);
                     fileItem.setValue(14, Boolean.valueOf(true));
                     fileItem.getCheckObservers().addListener(AdvancedCleanController.this.itemListener);
                     // Only paths that pass isFile are measured here. Other children keep no
                     // size, and ScanItemTask measures any child whose size is zero or less.
                     if(FileUtil.isFile(path)) {
                        long fileSize = FileUtil.getTotalSize(path);
                        fileItem.setValue(3, Long.valueOf(fileSize));
                        addedSize += fileSize;
                     }

                     group.addChild(fileItem);
                  }

                  if(addedSize > 0L) {
                     group.setValue(3, Long.valueOf(group.getValueOr(3, 0L).longValue() + addedSize));
                  }

                  AdvancedCleanController.this.recordScanned(addedSize, (String)parameter.get(0));
                  return;
               }
               default:
                  break;
               }
               break;
            case 2:
               // Completion starts tasks for every remaining group, which means all category
               // groups and the last package group, and then state 4 waits for them.
               AdvancedCleanController.this.scanning = false;
               AdvancedCleanController.this.sessionId = -1;
               Iterator<PropertyBag> pending = AdvancedCleanController.this.resultItems.iterator();

               while(pending.hasNext()) {
                  AdvancedCleanController.this.startTask(pending.next());
               }

               AdvancedCleanController.this.resultItems.clear();
               AdvancedCleanController.this.state = 4;
               AdvancedCleanController.this.runStateMachine(0);
               break;
            default:
               // Any other bucket fails the assertion.
               Assertions.check(false, "");
            }
         }

      }
   };
   /**
    * ScanItemTasks still running; each one removes itself in onPostExecute, and state 4 waits
    * until the list is empty.
    */
   final ArrayList<ScanItemTask> tasks = new ArrayList();
   /**
    * Items left to delete; state 9 always deletes the head, and the deletion callback removes it.
    */
   final ArrayList<PropertyBag> cleanQueue = new ArrayList();
   /**
    * Stays -1 until ScanFinishListener reports a mode in state 8. It is then kept, so later passes
    * skip that wait. Mode 1 passes true for both flags of deleteFile.
    */
   int deleteMode = -1;
   private final ElapsedTimer perfTimer = new ElapsedTimer();

   private AdvancedCleanController() {
      this.bindModels(new Class[]{TagStore.class});
   }

   /**
    * Creates the root lazily with rootListener. The scan states, reset and ScanItemTask call this
    * method, while getSummary reads the field, which is null until something creates the root.
    */
   public final PropertyBag getRootItem() {
      if(this.rootItem == null) {
         this.rootItem = new PropertyBag(-1);
         this.rootItem.getObservers().addListener(this.rootListener);
      }

      return this.rootItem;
   }

   @Override
   public final void addListener(EventListener listener) {
      this.getEventBus().addListener(listener);
   }

   @Override
   public final void removeListener(EventListener listener) {
      this.getEventBus().removeListener(listener);
   }

   @Override
   public final void setBoostLevel(int boostLevel) {
   }

   @Override
   public final void startBoost() {
      this.state = 7;
      this.runStateMachine(0);
   }

   /**
    * Only raises the flag; the pass ends after the current deletion's callback reaches state 10.
    */
   @Override
   public final void cancelBoost() {
      this.stopRequested = true;
   }

   /**
    * The MemoryBoostController getters report file sizes: bytes found, bytes selected and bytes
    * cleaned.
    */
   @Override
   public final long getTotalMemory() {
      return this.totalSize;
   }

   @Override
   public final long getAvailableMemory() {
      return this.selectedSize;
   }

   @Override
   public final Object getSummary() {
      return this.rootItem;
   }

   @Override
   public final long getReleasedMemory() {
      return this.cleanedSize;
   }

   @Override
   public final void startScan() {
      this.state = 1;
      this.runStateMachine(0);
   }

   @Override
   public final void stopScan() {
      // State 6 either sends a stop for the live session or ends the scan with result 2, which
      // clears the tree.
      this.state = 6;
      this.runStateMachine(0);
   }

   @Override
   public final void reset() {
      // Drops queued scan messages and pending groups, cancels running tasks and empties the tree.
      // It leaves state and the size totals untouched.
      ServiceLocator.get(ScanController.class).getMessenger().clear();
      this.resultItems.clear();
      Iterator<ScanItemTask> iterator = this.tasks.iterator();

      while(iterator.hasNext()) {
         ScanItemTask task = iterator.next();
         task.cancel();
      }

      this.getRootItem().clearChildren();
   }

   void recordScanned(long size, String name) {
      // Adds size to the total, remembers a non-empty name, and fires event 2 with lastPath. The
      // params are recycled as soon as notifyEvent returns.
      this.totalSize += size;
      if(!StringUtils.isEmpty(name)) {
         this.lastPath = name;
      }

      EventParams params = EventParams.obtain().put(1, this.lastPath);
      this.notifyEvent(2, params);
      params.recycle();
   }

   private boolean isExcluded(String path) {
      // Case-sensitive substring match, so the keyword "cache" excludes "/a/cache/b" but not
      // "/a/Cache/b". A null or empty list excludes nothing.
      if(this.excludedKeywords != null && !this.excludedKeywords.isEmpty()) {
         Iterator<String> iterator = this.excludedKeywords.iterator();

         String item;
         do {
            if(!iterator.hasNext()) {
               return false;
            }

            item = iterator.next();
         } while(!path.contains(item));

         return true;
      } else {
         return false;
      }
   }

   // Advances through the scan and clean steps until a step has to wait; returns 1 while waiting.
   int runStateMachine(int result) {
      // The loop runs until a case returns 1, meaning it waits for a callback, or sets no next
      // state. The incoming result is 0 for success or 2 for a cancelled task, and it carries into
      // state 5.
      do {
         int state = this.state;
         this.state = 0;
         switch(state) {
         case 1:
            // Resets totals and lists for a new scan. Children of the root from an earlier scan
            // stay unless reset has emptied them.
            this.scanning = true;
            this.totalSize = 0L;
            this.selectedSize = 0L;
            this.excludedKeywords = PathWhitelist.getInstance().getKeywords();
            this.resultItems.clear();
            this.selectedItems.clear();
            this.getRootItem();
            this.notifyEvent(1, null);
            this.perfTimer.startTimer("AdvancedClean.ScanTime");
            this.state = 2;
            result = 0;
            break;
         case 2:
            // Asks each store to load only when it is not yet loaded. Result 1 leaves the loop
            // until serviceListener sets state 2 again.
            if(this.packageService == null) {
               this.packageService = ServiceLocator.get(TagStore.class);
            }

            if(!this.packageService.isLoaded()) {
               this.packageService.getListeners().add(this.serviceListener);
               this.packageService.load();
               result = 1;
            } else {
               if(this.fileService == null) {
                  this.fileService = ServiceLocator.get(AppAliasStore.class);
               }

               if(!this.fileService.isLoaded()) {
                  this.fileService.getListeners().add(this.serviceListener);
                  this.fileService.load();
                  result = 1;
               } else {
                  this.state = 3;
                  result = 0;
               }
            }
            break;
         case 3:
            // The listener is added before the scan starts so that messages sent during the start
            // are heard; result 1 then waits for loadListener.
            this.sessionId = ScanController.nextTaskId();
            ScanController scanController = ServiceLocator.get(ScanController.class);
            scanController.getMessenger().addListener(this.loadListener);
            scanController.startAdvancedScan(this.sessionId);
            result = 1;
            break;
         case 4:
            // Entered again from each task's onPostExecute and from the completion bucket. It
            // moves on to state 5 only when the scan has ended and no task is left.
            if(this.scanning || !this.tasks.isEmpty()) {
               result = 1;
               break;
            }

            this.state = 5;
            break;
         case 5:
            // Result 0 sorts the tree and fires event 3. Result 2, from a cancelled task or from
            // state 6 without a session, empties the tree and fires event 4. Any other value does
            // only the cleanup below.
            switch(result) {
            case 0:
               this.getRootItem().sort(new CategoryComparator());
               this.notifyEvent(3, null);
               break;
            case 2:
               this.getRootItem().clearChildren();
               this.notifyEvent(4, null);
               break;
            default:
               break;
            }

            ServiceLocator.get(ScanController.class).getMessenger().clear();
            this.perfTimer.reportElapsedTime("AdvancedClean.ScanTime");
            break;
         case 6:
            this.scanning = false;
            // With a live session the scanner is told to stop and the machine waits. Without one
            // it moves to state 4 with result 2.
            if(this.sessionId != -1) {
               ServiceLocator.get(ScanController.class).stopAdvancedScan(this.sessionId);
               result = 1;
            } else {
               this.state = 4;
               result = 2;
            }
            break;
         case 7:
            // A non-empty queue means a pass is being resumed; newly selected items then stay in
            // selectedItems.
            this.firstRun = this.cleanQueue.isEmpty();
            if(this.firstRun) {
               this.cleanQueue.addAll(this.selectedItems);
               this.selectedItems.clear();
            }

            this.cleanedSize = 0L;
            this.stopRequested = false;
            this.cleaning = true;
            this.perfTimer.startTimer("AdvancedClean.CleanTime");
            this.state = 8;
            result = 0;
            break;
         case 8:
            // An empty queue goes straight to state 11.
            if(this.deleteMode != -1) {
               this.state = this.cleanQueue.isEmpty() ? 11 : 9;
               result = 0;
            } else {
               // The callback stores the mode and re-enters state 8, which now takes the branch
               // above.
               ScanFinishListener.register(new ScanProgressListener() {
                  @Override
                  public final void onProgress(int mode) {
                     AdvancedCleanController.this.deleteMode = mode;
                     AdvancedCleanController.this.state = 8;
                     AdvancedCleanController.this.runStateMachine(0);
                  }
               });
               result = 1;
            }
            break;
         case 9:
            // Only the deletion callback advances the pass, so the machine waits here for each
            // file.
            final PropertyBag item = this.cleanQueue.get(0);
            final String path = item.getValueOr(4, "");
            StringUtils.isEmpty(path);
            boolean rootMode = this.deleteMode == 1;
            FileUtil.deleteFile(path, rootMode, rootMode, new Runnable() {
               @Override
               public final void run() {
                  long fileSize = item.getValueOr(3, 0L).longValue();
                  AdvancedCleanController.this.totalSize -= fileSize;
                  if(item.isChecked()) {
                     AdvancedCleanController.this.selectedSize -= fileSize;
                  }

                  AdvancedCleanController.this.cleanedSize += fileSize;
                  StorageUtils.recordReleasedSize(fileSize);
                  AdvancedCleanController.this.cleanQueue.remove(item);
                  // Deleting the only file of a group removes the file, then finds the group empty
                  // and removes it from the root; node becomes the root and the loop ends.
                  PropertyBag node = item.getParent();
                  if(node != null) {
                     node.removeChild(item);

                     // Remove ancestors that became empty, stopping at the root.
                     do {
                        PropertyBag parent = node.getParent();
                        if(parent == null || node.getChildCount() != 0) {
                           break;
                        }

                        parent.removeChild(node);
                        node = parent;
                     } while(node != AdvancedCleanController.this.getRootItem());
                  }

                  EventParams params = EventParams.obtain().put(2, path);
                  AdvancedCleanController.this.notifyEvent(12, params);
                  params.recycle();
                  AdvancedCleanController.this.state = 10;
                  AdvancedCleanController.this.runStateMachine(0);
               }
            });
            result = 1;
            break;
         case 10:
            this.state = 9;
            // Loops back to state 9 for the next head; a stop request drops the rest of the queue.
            if(this.cleanQueue.isEmpty() || this.stopRequested) {
               this.cleanQueue.clear();
               this.state = 11;
            }
            break;
         case 11:
            // Ends the pass: fires event 13, clears the cleaning flag and reports the clean time.
            this.notifyEvent(13, null);
            this.cleaning = false;
            this.perfTimer.reportElapsedTime("AdvancedClean.CleanTime");
            break;
         default:
            // An unknown state fails the assertion.
            Assertions.check(false, "");
         }
      } while(result != 1 && this.state != 0);

      return result;
   }

   private void startTask(PropertyBag item) {
      // The task is listed before it runs, so state 4 sees it as pending.
      ScanItemTask task = new ScanItemTask(this, item);
      this.tasks.add(task);
      task.execute();
   }
}
