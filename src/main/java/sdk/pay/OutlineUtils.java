/*
 * Clips a view to a rounded rectangle outline on Lollipop and later, where type picks which
 * corners stay rounded and round is the corner radius in pixels; older platforms and type 0 leave
 * the view untouched.
 */
package sdk.pay;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public class OutlineUtils {

    public static void applyRoundedOutline(final View view,final int type,final int round){
        if(view == null||type == 0)
            return;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            view.setOutlineProvider(new ViewOutlineProvider() {
                // 把轮廓延伸出视图边界，使被延伸一侧的圆角不可见
                @Override
                public void getOutline(View view, Outline outline) {
                    // Type 1 rounds all four corners, 2 to 5 keep one corner (top-left, top-right,
                    // bottom-right, bottom-left), 6 to 9 keep one side's pair (left, top, right,
                    // bottom). E.g. a 100x50 view with type 2 and round 8 gets the rect
                    // 0,0,108,58, pushing three corners outside the view. Other values set no
                    // outline.
                    switch (type){
                        case 1:
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), round);
                            break;
                        case 2:
                            outline.setRoundRect(0, 0, (view.getWidth()+round), (view.getHeight()+round), round);
                            break;
                        case 3:
                            outline.setRoundRect(-round, 0, view.getWidth(), view.getHeight()+round, round);
                            break;
                        case 4:
                            outline.setRoundRect(-round, -round, view.getWidth(), view.getHeight(), round);
                            break;
                        case 5:
                            outline.setRoundRect(0, -round, view.getWidth()+round, view.getHeight(), round);
                            break;
                        case 6:
                            outline.setRoundRect(0, 0, (view.getWidth()+round), view.getHeight(), round);
                            break;
                        case 7:
                            outline.setRoundRect(0, 0, (view.getWidth()), (view.getHeight()+round), round);
                            break;
                        case 8:
                            outline.setRoundRect(-round, 0, view.getWidth(), view.getHeight(), round);
                            break;
                        case 9:
                            outline.setRoundRect(0, -round, (view.getWidth()), (view.getHeight()), round);
                            break;
                    }

                }
            });
            // Without this the outline only shapes the shadow; clipping is what hides content
            // outside the rounded corners.
            view.setClipToOutline(true);
        }
    }



}
