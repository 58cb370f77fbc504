/*
 * Picks, from a list of resolved activities, the first whose package name fits a share target.
 * find walks the list in order, skipping null entries, and asks matches. matches lowercases the
 * activity's package name and tests it against a fixed substring or prefix for each ShareType.
 */
package co.renvotec.instalogo.util;

import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Resolve info helper methods.
 *
 */
public final class ResolveInfos {
  ///////////////////////////////////////////// Construction ////////////////////////////////////////////

  private ResolveInfos() {}

  ////////////////////////////////////////////// Operations /////////////////////////////////////////////

  public static ResolveInfo find(List<ResolveInfo> infos, ShareType type) {
    // An empty list, as judged by Lists.isEmpty, or a null type yields null without scanning.
    if (Lists.isEmpty(infos) || type == null) {
      return null;
    }

    for (int i = 0, size = infos.size(); i < size; i++) {
      ResolveInfo info = infos.get(i);
      if (info == null) {
        continue;
      }

      if (matches(info, type)) {
        return info;
      }
    }

    return null;
  }

  public static boolean matches(ResolveInfo resolveInfo, ShareType type) {
    Check.notNull(resolveInfo);
    Check.notNull(type);

    boolean matches = false;

    ActivityInfo activityInfo = resolveInfo.activityInfo;
    if (activityInfo != null) {
      String packageName = activityInfo.packageName;
      // An entry with no activityInfo or an empty package name never matches.
      if (!Strings.isEmpty(packageName)) {
        packageName = packageName.toLowerCase();

        switch(type) {
          case EMAIL:
            // Substring tests match anywhere in the lowercased name, so any package containing
            // "gmail" counts as EMAIL.
            matches = packageName.contains("com.android.email") || packageName.contains("gmail");
            break;

          case FACEBOOK:
            matches = packageName.contains("facebook");
            break;

          case DROPBOX:
            matches = packageName.contains("dropbox");
            break;

          case EVERNOTE:
            matches = packageName.startsWith("com.evernote");
            break;

          case BOX:
            matches = packageName.startsWith("com.box.android");
            break;

          default:
            // Reached only if a ShareType constant is added without a case here.
            throw new UnhandledCaseException(type);
        }
      }
    }

    return matches;
  }

  /** Share type. */
  public enum ShareType {
    EMAIL,
    FACEBOOK,
    DROPBOX,
    EVERNOTE,
    BOX
  }
}
