/*
 * Vertical container that holds one inflated list item and shows a name in it, cut to ten
 * characters plus an ellipsis. Every constructor goes through init, which sets wrap-content
 * params, picks a left padding from the boolean flag and inflates the item. getPaint and setName
 * both use the text view found during inflation. If inflation fails, the exception is printed and
 * the text view stays null; later calls then fail inside their own try blocks, and getPaint
 * returns null.
 */
package com.branetec.vrclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.profile.AppConfig;

public class LatestItemLayout extends LinearLayout
{
  private static final int MAX_LENGTH = 10;
  private Context context;
  private TextView nameView;
  private LinearLayout.LayoutParams params;
  private View view;

  @SuppressLint({"NewApi"})
  public LatestItemLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt, boolean paramBoolean)
  {
    super(paramContext, paramAttributeSet, paramInt);
    init(paramContext, paramBoolean);
  }

  public LatestItemLayout(Context paramContext, AttributeSet paramAttributeSet, boolean paramBoolean)
  {
    super(paramContext, paramAttributeSet);
    init(paramContext, paramBoolean);
  }

  public LatestItemLayout(Context paramContext, boolean paramBoolean)
  {
    super(paramContext);
    init(paramContext, paramBoolean);
  }

  private void init(Context paramContext, boolean paramBoolean)
  {
    this.context = paramContext;
    // -2 is WRAP_CONTENT in both directions, and orientation 1 is vertical.
    this.params = new LinearLayout.LayoutParams(-2, -2);
    setOrientation(1);
    setLayoutParams(this.params);
    // A true flag removes all padding; false indents the left edge by 12 scaled by
    // AppConfig.scaleX, e.g. 18 px when scaleX is 1.5.
    if (paramBoolean)
      setPadding(0, 0, 0, 0);
    else
      setPadding((int)(12.0F * AppConfig.scaleX), 0, 0, 0);
    inflateItem();
  }

  private void inflateItem()
  {
    try
    {
      this.view = LayoutInflater.from(this.context).inflate(R.layout.latestlistitem, null);
      // -1 is MATCH_PARENT, so the inflated item fills this container.
      addView(this.view, new LinearLayout.LayoutParams(-1, -1));
      this.nameView = ((TextView)this.view.findViewById(R.id.latest_name));
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public Paint getPaint()
  {
    Paint localPaint;
    try
    {
      localPaint = this.nameView.getPaint();
      return localPaint;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }

  public void setName(String paramString)
  {
    try
    {
      System.out.println("用户searchname： " + paramString);
      if (paramString != null)
      {
        // A 14-character name keeps its first 10 characters and gets "..." appended, giving 13;
        // names of 10 or fewer characters pass unchanged.
        if (paramString.length() > MAX_LENGTH)
          paramString = paramString.substring(0, MAX_LENGTH) + "...";
        this.nameView.setText(paramString);
        // Unit 2 is scaled pixels, so the size follows the user's font scale setting.
        this.nameView.setTextSize(2, 13.0F);
        this.nameView.setPadding((int)(10.0F * AppConfig.scaleX), 0, (int)(10.0F * AppConfig.scaleX), 0);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
