/*
 * Fills in one result group for AdvancedCleanController in the background: it names and measures
 * each child by its item type, totals the sizes, names the group and sorts its children. On
 * success it attaches the group under the controller's root, adds the group size to the root's key
 * 3 and re-enters runStateMachine at state 4 with its result. Progress is published once per
 * group, carrying only the bytes measured here, so the controller's running total is not counted
 * twice. Cancellation yields 2, which is handed to the controller as the carried result.
 */
package com.ucweb.master.fileclean.advanced;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.ucweb.base.AppContext;
import com.ucweb.base.Assertions;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.task.BaseTask;
import com.ucweb.base.util.StringUtils;
import com.ucweb.master.base.device.FileUtil;
import com.ucweb.master.fileclean.app.AppInfos;
import com.ucweb.master.fileclean.app.PriorityComparator;
import com.ucweb.master.fileclean.model.AppAliasStore;
import com.ucweb.master.fileclean.model.PropertyBag;
import com.ucweb.master.utils.component.ApkInfo;
import com.ucweb.master.utils.component.ApkUtils;

import java.util.Collection;

import mobi.uclean.boost.R;

final class ScanItemTask extends BaseTask {
   /**
    * Set to the root on the success paths; while it is null, onPostExecute attaches nothing.
    */
   private PropertyBag parentItem;
   /**
    * Fetched in onPreExecute and used for the APK strings.
    */
   private Resources resources;
   final AdvancedCleanController owner;
   private final PropertyBag item;

   @Override
   protected final Object doInBackground(Object flags) {
      if(this.isCancelled()) {
         return Integer.valueOf(2);
      } else {
         // Starts from the key-3 total already reported by loadListener, while itemSize counts
         // only bytes measured here. For example, a group at 400 with one unmeasured child of 50
         // ends with key 3 = 450 and key 8 = 50.
         long totalSize = this.item.getValueOr(3, 0L).longValue();
         long itemSize = 0L;

         for(int index = 0; index < this.item.getChildCount(); ++index) {
            // Checked before each child, so a cancel stops between children.
            if(this.isCancelled()) {
               return Integer.valueOf(2);
            }

            PropertyBag child = this.item.getChild(index);
            String path = (String)child.getValueOr(4, "");
            Assertions.check(!StringUtils.isEmpty(path), "");
            switch(((Integer)child.getValueOr(13, 0)).intValue()) {
            case 1:
               // Reads the key-6 value copied from the scan message as a tag for the name lookup.
               long tag = ((Long)child.getValueOr(6, -1L)).longValue();
               String appName = "";
               if(tag != -1L) {
                  appName = this.owner.packageService.getTagName(tag);
               }

               StringUtils.isEmpty(appName);
               child.setValue(1, appName);
               break;
            case 5:
            case 7:
               child.setValue(1, FileUtil.getFileName(path));
               child.setValue(9, path);
               break;
            case 6:
               String apkLabel = null;
               String version = null;
               // A path that is not an APK leaves both the label and the version null.
               if(ApkUtils.isApk(path)) {
                  ApkInfo info = ApkUtils.parse(path);
                  apkLabel = StringUtils.isEmpty(info.label) ? this.resources.getString(R.string.apk_not_full) : info.label;

                  // Statuses 1 and 4 and any unlisted status check the child; statuses 2 and 3
                  // leave its check state as it is.
                  switch(info.status) {
                  case 1:
                     version = this.resources.getString(R.string.installed_apk, new Object[]{""});
                     child.setChecked(true);
                     break;
                  case 2:
                     version = this.resources.getString(R.string.not_installed_apk, new Object[]{""});
                     break;
                  case 3:
                     version = this.resources.getString(R.string.latest_apk, new Object[]{""});
                     break;
                  case 4:
                     version = this.resources.getString(R.string.old_apk, new Object[]{""});
                     child.setChecked(true);
                     break;
                  default:
                     child.setChecked(true);
                     break;
                  }

                  // Falls back to the path when the formatted string is empty.
                  if(StringUtils.isEmpty(version)) {
                     version = path;
                  }
               }

               child.setValue(1, apkLabel);
               child.setValue(9, version);
               break;
            case 8:
            case 9:
            case 10:
               // Types 8 to 10 get false under key 14, and their label falls back to the path.
               child.setValue(14, Boolean.valueOf(false));
               if(StringUtils.isEmpty((String)child.getValueOr(1, ""))) {
                  child.setValue(1, path);
               }
               break;
            default:
               break;
            }

            // Measures only children without a positive size, which are the ones loadListener did
            // not measure.
            if(((Long)child.getValueOr(3, 0L)).longValue() <= 0L) {
               long size = FileUtil.getTotalSize(path);
               child.setValue(3, Long.valueOf(size));
               totalSize += size;
               itemSize += size;
            }
         }

         this.item.setValue(3, Long.valueOf(totalSize));
         this.item.setValue(8, Long.valueOf(itemSize));
         this.parentItem = null;
         switch(((Integer)this.item.getValueOr(13, 0)).intValue()) {
         case 1:
            Collection collection = this.item.getValueOr(7, null);
            String packageName = (String)this.item.getValueOr(0, "unknown");
            // Looks up the package from key 0 in the key-7 collection. When it is found, the group
            // gets its label and icon; otherwise it gets an alias, with the package name as
            // fallback, is retyped to 11 and is group-checked.
            ApplicationInfo appInfo = AppInfos.findApplicationInfo(packageName, collection);
            if(appInfo != null) {
               this.item.setValue(1, AppInfos.getAppLabel(appInfo));
               this.item.setValue(2, AppInfos.getAppIcon(appInfo));
               this.parentItem = this.owner.getRootItem();
            } else {
               String alias = ServiceLocator.get(AppAliasStore.class).resolveAlias(packageName, packageName);
               this.item.setValue(1, alias);
               this.item.setValue(13, Integer.valueOf(11));
               this.item.setGroupChecked(true);
               this.parentItem = this.owner.getRootItem();
            }
            break;
         case 8:
         case 9:
         case 10:
            this.item.setValue(10, Boolean.valueOf(true));
            this.item.setValue(14, Boolean.valueOf(false));
            // fall through
         case 5:
         case 6:
         case 7:
            long tag2 = ((Long)this.item.getValueOr(6, -1L)).longValue();
            String appLabel = "";
            if(tag2 != -1L) {
               appLabel = this.owner.packageService.getTagName(tag2);
            }

            StringUtils.isEmpty(appLabel);
            this.item.setValue(1, appLabel);
            // Inverts whatever group-check state the group has.
            this.item.setGroupChecked(!this.item.isGroupChecked());
            this.parentItem = this.owner.getRootItem();
            break;
         default:
            // For other types parentItem stays null, so the group is not attached.
            Assertions.check(false, "");
         }

         this.item.sort(new PriorityComparator());
         this.publishProgress(this.item);
         return Integer.valueOf(0);
      }
   }

   @Override
   protected final void onPostExecute(Object result) {
      Integer i = (Integer)result;
      // Only result 0 attaches the group; the root's key-3 total grows by the group's total.
      if(i.intValue() == 0) {
         PropertyBag parent = this.parentItem;
         if(this.parentItem != null) {
            this.parentItem.addChild(this.item);
            this.parentItem.setValue(3, Long.valueOf(((Long)this.parentItem.getValueOr(3, 0L)).longValue() + ((Long)this.item.getValueOr(3, 0L)).longValue()));
         }
      }

      // The task leaves the list before re-entering, so when this was the last task, state 4 can
      // find the list empty.
      this.owner.tasks.remove(this);
      this.owner.state = 4;
      this.owner.runStateMachine(i);
   }

   @Override
   protected final void onProgressUpdate(Object itemObject) {
      PropertyBag item = (PropertyBag)itemObject;
      // Adds only the newly measured bytes. Category groups have no key 0, and recordScanned keeps
      // the previous name when it gets an empty one.
      this.owner.recordScanned(((Long)item.getValueOr(8, 0L)).longValue(), (String)item.getValueOr(0, ""));
   }

   public ScanItemTask(AdvancedCleanController controller, PropertyBag itemObject) {
      this.owner = controller;
      this.item = itemObject;
   }

   @Override
   protected final void onPreExecute() {
      this.resources = AppContext.getResources();
   }
}
