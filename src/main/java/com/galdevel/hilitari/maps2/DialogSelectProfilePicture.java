/*
 * Builds a dialog that shows the bundled profile pictures as a grid of small images. Each name is
 * resolved to a drawable resource in this package, scaled, and placed into horizontal rows inside
 * linearImages. No image gets a click handler here, so the dialog only displays them.
 */
package com.galdevel.hilitari.maps2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DialogSelectProfilePicture {

    AlertDialog.Builder builder;
    AlertDialog dialog;
    Context context;

    public DialogSelectProfilePicture(final Context c)
    {
        context = c;
        builder = new AlertDialog.Builder(context);
        builder.setTitle("Select a profile picture");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_select_profile_picture, null);

        LinearLayout linearImages = (LinearLayout)view.findViewById(R.id.linearImages);

        String[] arrImages = {"boy1", "boy2", "boy3", "girl1", "girl2", "girl3", "girl4"};

        // count decides when a new row starts: at 1 it opens a row and moves to 2, and at 2 it
        // resets to 1 without a new row. Traced over the seven names, this gives the rows boy1
        // boy2, boy3 girl1, girl2 girl3, and girl4.
        int count = 1;
        LinearLayout newLinear = new LinearLayout(context);

        for (String image : arrImages)
        {
            if (count == 1 || count%3 == 0) {
                newLinear = new LinearLayout(context);
                newLinear.setOrientation(LinearLayout.HORIZONTAL);
                linearImages.addView(newLinear);
                count++;
            }
            else {
                count = 1;
            }

            //Set the image
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(image, "drawable", context.getPackageName()));
            // The bitmap is scaled to 128 by 128 pixels and then shown in a view sized 100 by 100
            // pixels.
            Bitmap bitmap = Bitmap.createScaledBitmap(b, 128, 128, false);
            Drawable dr = new BitmapDrawable(bitmap);

            ImageView imageview = new ImageView(context);
            imageview.setImageDrawable(dr);
            //A new view has no layout params yet
            imageview.setLayoutParams(new LinearLayout.LayoutParams(100, 100));

            newLinear.addView(imageview);
        }

        builder.setView(view);
        dialog = builder.create();

    }

    public void showDialog()
    {
        dialog.show();
    }

    public void dismissDialog()
    {
        dialog.dismiss();
    }
}
