// Stand-in for TakePhoto (com.jph.takephoto.app.TakePhotoActivity): the library's ready-made photo
// activity; the app names only the class (its log tag).
package com.jph.takephoto.app;

import android.app.Activity;

public class TakePhotoActivity extends Activity {
}
