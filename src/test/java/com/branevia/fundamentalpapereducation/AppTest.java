/*
 * Checks the built app against its generated constants by running aapt2 through a shell: resources
 * are compiled and linked into target/app.ap_, then dumped as text, and each test compares that
 * text with BuildConfig values or with every field of R's nested classes.
 */
package com.branevia.fundamentalpapereducation;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;

public class AppTest {
  /**
   * Each call recompiles and relinks from scratch; stderr is merged in, so aapt2 errors show up in
   * assertion messages.
   */
  private static String dump(String what) throws Exception {
    String res = "/usr/share/android-framework-res/framework-res.apk";
    return new String(new ProcessBuilder("sh", "-c",
        "aapt2 compile --dir src/main/res -o target/res.zip && aapt2 link -I " + res
            + " --manifest src/main/AndroidManifest.xml -o target/app.ap_ target/res.zip"
            + " && aapt2 dump " + what + " target/app.ap_")
        .redirectErrorStream(true).start().getInputStream().readAllBytes());
  }

  @Test
  public void badgingNamesBuildConfig() throws Exception {
    // Only the first line is checked, and startsWith tolerates attributes after versionName.
    String first = dump("badging").split("\n")[0];
    assertTrue(first, first.startsWith(String.format("package: name='%s' versionCode='%d' versionName='%s'",
        BuildConfig.APPLICATION_ID, BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME)));
  }

  @Test
  public void everyIdInRNamesItsResource() throws Exception {
    // R field names use underscores where resource names have dots, so a style Theme.App is listed
    // as Theme_App.
    String dump = dump("resources").replace('.', '_');
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        // For example, id 0x7f010000 of field string.app_name yields "0x7f010000
        // string/app_name\n".
        String line = String.format("0x%08x %s/%s\n", field.getInt(null), type.getSimpleName(), field.getName());
        assertTrue("missing " + line, dump.contains(line));
      }
    }
  }
}
