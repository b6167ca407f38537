/*
 * List adapter that flattens a list of categories, each holding a list of games, into one run of
 * rows and draws each game with its cover, tags, size, score and download control. The first game
 * of a category also shows the category header with a look-more link, and every row except the
 * last in a category shows a split line. getCount recounts the games into gameCount, which
 * refreshDownloadItem later scans. locateCategory leaves typeIndex and indexInType in fields that
 * getView reads right after the call. Row clicks go to GameClickListener, download clicks go to
 * DownloadClickListener and look-more clicks go to TypeClickListener.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.CategoryInfo;
import com.branetec.vrclient.model.PackInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GameListAdapter extends BaseAdapter {
	private static final String LOG_TAG = "com.branetec.vrclient.a.ab";
    Context context;
    private List<CategoryInfo> games;
    private ListView listView;
    /**
     * Bit field that getView tests with PackInfo.hasFlagBit2 to decide whether the download area
     * is shown.
     */
    private int filterMode = 0;
    private DisplayImageOptions imageOptions;
    /**
     * Total number of game rows as last computed by countGames; refreshDownloadItem scans only
     * this many positions.
     */
    private int gameCount=0;
    /**
     * Set by locateCategory for the position it last resolved: the category's index in games and
     * the game's index within that category, or -1 for both when nothing matched.
     */
    private int typeIndex=-1,indexInType=-1;
    private boolean firstInType=false;
	public GameListAdapter(Context con, List<CategoryInfo> gaList,ListView lv){
        context = con;
        games = gaList;
        listView=lv;
        // The stub, empty-URI and failure images are all the same default drawable. Covers are
        // cached on disk only, and RGB_565 uses two bytes per pixel instead of the four used by
        // ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.video_ico_default_round)
            .showImageForEmptyUri(R.drawable.video_ico_default_round)
            .showImageOnFail(R.drawable.video_ico_default_round)
            .cacheInMemory(false)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    } 
	 /**
	  * Sums the sizes of all non-null items lists. For example, categories with 2 items, null and
	  * 3 items give a gameCount of 5, and a null or empty games list gives 0.
	  */
	 private void countGames(){
    	if(games!=null&&games.size()>0){
    		int count=0;
    		for(int i=0;i<games.size();i++){
    			List<PackInfo> gameList=games.get(i).items;
				if(gameList!=null)
					count+=gameList.size();	
			}
    		gameCount=count;
    	}else{
    		gameCount=0;
    	}
    }
    private void showFailReason(TextView view, long downid) {
        try {
            int reason = AppConfig.downloadManager.getReason(downid);
            Resources resources = context.getResources();
            String text;
            switch (reason) {
                case 1001:
                    text = resources.getString(R.string.download_fail_error_file_error);
                    break;
                case 1006:
                    text = resources.getString(R.string.download_fail_error_space);
                    break;
                case 1007:
                    text = resources.getString(R.string.download_fail_error_device_not_found);
                    break;
                case 1009:
                    text = resources.getString(R.string.download_fail_error_file_already_exists);
                    break;
                default:
                    text = resources.getString(R.string.download_fail_unknown);
                    break;
            }
            view.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setFilterMode(int mode) {
        filterMode = mode;
    }
    /**
     * Sets the download label, background and progress bar from the task state.
     * DownloadClickListener later reads the label chosen here to decide its action, so both must
     * use the same string resources.
     */
    private void updateDownloadButton(GameViewHolder holder, DownLoadTask downloadTask) {
        try {
            holder.downloadButton.setTextColor(context.getResources().getColor(R.color.downtxt_color));
            // No task means the game has not been queued, so the row shows the download label with
            // an empty, hidden progress bar.
            if (downloadTask == null) {
                holder.downloadButton.setBackgroundResource(R.drawable.game_listview_download_bg);
                holder.downloadButton.setText(R.string.download);
                holder.downloadProgress.setProgress(0);
                holder.downloadProgress.setVisibility(View.INVISIBLE);
                return;
            }
            holder.downloadProgress.setVisibility(View.VISIBLE);
            holder.downloadButton.setBackgroundResource(R.color.listview_download_transparent_color);
            switch (downloadTask.state) {
                case 4: // paused
                    // The bar's maximum is DownLoadTask.getGameSize of the task's gameSize and its
                    // value is downedSize, both cast to int. For example, 40,000,000 of
                    // 100,000,000 fills 40 percent of the bar.
                    holder.downloadProgress.setMax((int) DownLoadTask.getGameSize(downloadTask.gameSize));
                    holder.downloadProgress.setProgress((int) downloadTask.downedSize);
                    holder.downloadButton.setText(R.string.download_again);
                    break;
                case 1: // pending
                    // A pending task keeps whatever maximum and progress the bar already had.
                    holder.downloadButton.setText(R.string.download_pending);
                    break;
                case 2: // running
                    holder.downloadProgress.setMax((int) DownLoadTask.getGameSize(downloadTask.gameSize));
                    holder.downloadProgress.setProgress((int) downloadTask.downedSize);
                    holder.downloadButton.setText(R.string.download_pause);
                    break;
                case 8: // finished
                    // A finished download offers the open label when its package is installed and
                    // the install label otherwise; both cases hide the bar.
                    if (NetUtils.isAppInstalled(context, downloadTask.gamepack)) {
                        Logger.debug(LOG_TAG, downloadTask.gamename + "已安装:" + downloadTask.gamepack);
                        holder.downloadButton.setText(R.string.button_open);
                        holder.downloadButton.setBackgroundResource(
                            R.drawable.game_listview_download_bg);
                        holder.downloadProgress.setProgress(0);
                        holder.downloadProgress.setVisibility(View.INVISIBLE);
                    } else {
                        holder.downloadProgress.setProgress(0);
                        holder.downloadProgress.setVisibility(View.INVISIBLE);
                        holder.downloadButton.setBackgroundResource(
                            R.drawable.game_listview_download_bg);
                        holder.downloadButton.setText(R.string.button_install);
                    }
                    break;
                case 16: // failed
                    holder.downloadProgress.setVisibility(View.INVISIBLE);
                    holder.downloadButton.setText(R.string.download_fail);
                    // A failed task shows the failure label and is also passed to reStartDownload
                    // every time the row is bound.
                    AppConfig.downloadManager.reStartDownload(downloadTask.downid, downloadTask);
                    break;
                    
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  
    /**
     * Binds a new DownloadClickListener that holds this row's holder and game, because a recycled
     * row can show a different game.
     */
    private void bindDownloadClick(GameViewHolder holder, PackInfo game) {
        DownloadClickListener listener = new DownloadClickListener(this, holder, game);
        holder.downloadLayout.setOnClickListener(listener);
    }

    /**
     * Shows name with the literal suffix 游戏 appended unless the name already ends with it, so 动作
     * becomes 动作游戏. A null view or an empty name leaves the view untouched.
     */
    public static void setGameNameText(TextView tv,String name) {
        try {
            if (tv != null && !TextUtils.isEmpty(name)) {
                if(!name.endsWith("游戏")){
                	name+="游戏";
                }
                tv.setText(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Finds the first game, among the first gameCount positions, whose task has the given downid,
     * and redraws only that row's download control.
     */
    public void refreshDownloadItem(long downid) {
        try {
        	 Logger.debug(LOG_TAG,"gamelist adapter updateview");
        	 DownLoadTask downloadTask = null;
             int i;
             int pos = -1;
             PackInfo game;
            for (i = 0; i < gameCount; i++) {
            	game=getGameAt(i);
                if (game != null) {
                    if (game.task != null && game.task.downid == downid) {
                        downloadTask = game.task;
                        Logger.debug(LOG_TAG,"更新位置："+i);
                        pos = i;
                        break;
                    }
                }
            }
            Logger.debug(LOG_TAG,"pos ="+pos);
            // The child index adds one to the adapter position and subtracts the first visible
            // position. For example, pos 5 with a first visible position of 3 gives child 3.
            View view = listView.getChildAt(pos+1- listView.getFirstVisiblePosition());
            Logger.debug(LOG_TAG,"view pos="+(pos+1 - listView.getFirstVisiblePosition()));
            // A null child means the row is not among the list's current children, so nothing is
            // redrawn here; the row is drawn from game.task the next time it is bound.
            if (view == null) {
            	Logger.debug(LOG_TAG,"view is null");
            } else {
                GameViewHolder viewHolder = (GameViewHolder) view.getTag();
                if (viewHolder != null) {
                    updateDownloadButton(viewHolder, downloadTask);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  
public void setListView(ListView listView) {
    this.listView = listView;
}
/**
 * Receives the category id from TypeClickListener; while this is null, look-more clicks are
 * ignored.
 */
public OnTypeClickListener typeClickListener=null;
public interface OnTypeClickListener {
    void onTypeClick(String type);
}
public void setTypeClickListener(OnTypeClickListener typeClickListener) {
    this.typeClickListener = typeClickListener;
}

    @Override
    public int getCount() {
    	// Recounting here keeps gameCount current for refreshDownloadItem, which relies on
    	// getCount having run since games last changed.
    	countGames();
        return gameCount;
    }

    /**
     * Returns the game that getGameAt resolves, or null when the position is out of range.
     */
    @Override
    public Object getItem(int arg0) {
        if(games != null)
            return getGameAt(arg0);
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }
    //根据位置定位Category
    private CategoryInfo locateCategory(int pos) {
        // Walks the categories in order, counting one position per game, and stops at the (pos +
        // 1)th game. For example, with categories of 2 and 3 items, pos 3 gives typeIndex 1 and
        // indexInType 1. The fields are reset first, so an unmatched pos leaves them at -1 and
        // returns null.
        CategoryInfo type = null;
        try {
            if (games != null && games.size() > 0) {
                int i,j;
                int position=0;
                firstInType=false;typeIndex=-1;indexInType=-1;
                for (i = 0; i < games.size(); i++) {
                	CategoryInfo category=games.get(i);
                	if(category.items==null)
                		continue;
                	for(j=0;j<category.items.size();j++){
                		position++;
                    	if(position==(pos + 1)){
                    		if(j==0){
                    			firstInType=true;
                    		}
                    		indexInType=j;typeIndex=i;
                    		return category;
                    	}
                	}
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
    /**
     * Renders game.status as a tag. Plain text uses the default tag color. Text in the form
     * text|color, such as New|#FF8800, shows New with that color applied to the text and to the
     * one-pixel outline of the GradientDrawable background. An empty status, or a split that does
     * not give exactly two parts, hides the tag.
     */
    private void bindTags(GameViewHolder holder,PackInfo game){
    	try{
	    	if(TextUtils.isEmpty(game.status)){
	    		holder.gameType.setText("");
	    		holder.gameType.setVisibility(View.INVISIBLE);
	    	}else{
	    		holder.gameType.setVisibility(View.VISIBLE);
	    		if(game.status.contains("|")){
		    		// The pipe is escaped because split takes a regular expression.
		    		String[] stypes = game.status.split("\\|");
		    		if(stypes!= null && 2 == stypes.length){
		    			holder.gameType.setText(stypes[0]);
		    			int sbgcolor=Color.parseColor(stypes[1]);
		    			holder.gameType.setTextColor(sbgcolor);
		    		    ((GradientDrawable) holder.gameType.getBackground()).setStroke(1, sbgcolor);
		    		}else{
		    			holder.gameType.setText("");
	    				holder.gameType.setVisibility(View.INVISIBLE);
		    		}
	    		}else{
	    			holder.gameType.setText(game.status);
	    			holder.gameType.setTextColor(  context.getResources().getColor(R.color.game_tag_default_color));
	    			((GradientDrawable) holder.gameType.getBackground()).setStroke(1, context.getResources().getColor(R.color.game_tag_default_color));
	    		}
	    	}
    	}catch(Exception ex){
    		// Any failure, such as Color.parseColor rejecting the color part or a background that
    		// is not a GradientDrawable, hides the tag instead of showing stale text.
    		holder.gameType.setText("");
			holder.gameType.setVisibility(View.INVISIBLE);
    		ex.printStackTrace();
    	}
    }
    /**
     * Uses the same counting walk as locateCategory but returns only the game and does not touch
     * typeIndex or indexInType. The break leaves only the inner loop; later categories cannot
     * match because position is already past pos + 1. Negative or out-of-range positions return
     * null.
     */
    private PackInfo getGameAt(int pos) {
    	PackInfo game = null;
        try {
            if (games != null && games.size() > 0) {
                int i,j;
                int position=0;
                for (i = 0; i < games.size(); i++) {
                	List<PackInfo> gas=games.get(i).items;
                	if(gas==null)
                		continue;
                	for(j=0;j<gas.size();j++){
                		position++;
                    	if(position==(pos + 1)){
                    		game=gas.get(j);
                    		break;
                    	}
                	}
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return game;
    }
    /**
     * Shows sizeText followed by the game_score string, or clears the view when sizeText is empty.
     */
    private void bindScore(GameViewHolder holder,PackInfo game){
    	try{
			if(TextUtils.isEmpty(game.sizeText))
				holder.gameScore.setText("");
			else
				holder.gameScore.setText(game.sizeText+context.getString(R.string.game_score));
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        GameViewHolder holder = null;
        try {
        	if(games.size()==0)
        		return null;
            // A view without a holder tag is inflated fresh; otherwise the child views held by the
            // tagged holder are reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = (LinearLayout) LinearLayout.inflate(context, R.layout.game_recommend_list_item, null);
                holder = new GameViewHolder();
            	holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.game_type_lay);
            	holder.lookMoreLayout = (RelativeLayout) convertView.findViewById(R.id.game_look_more);
            	holder.typeName = (TextView) convertView.findViewById(R.id.game_type_name);
            	holder.splitLine = convertView.findViewById(R.id.game_spilt_line);
            	holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.game_content_lay);
                holder.gameIcon = (ImageView) convertView.findViewById(R.id.gameIco);
                holder.gameName = (TextView) convertView.findViewById(R.id.gameName);
                holder.gameType = (TextView) convertView.findViewById(R.id.gameType);
                holder.gameSize = (TextView) convertView.findViewById(R.id.gameSize);
                holder.gameScore = (TextView) convertView.findViewById(R.id.gameScore);
                holder.gameIntro = (TextView) convertView.findViewById(R.id.game_intro);
                holder.downloadLayout = (FrameLayout) convertView.findViewById(R.id.download_lay);
                holder.downloadButton = (TextView) convertView.findViewById(R.id.download);
                holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);
                holder.shelveIcon = (ImageView)convertView.findViewById(R.id.gameShelve);
                convertView.setTag(holder);
            } 
            else {
                holder = (GameViewHolder) convertView.getTag();
             }
            if(holder != null){
                // locateCategory sets typeIndex and indexInType as a side effect, so they must be
                // read right after this call and before any other position is resolved.
                CategoryInfo type=locateCategory(pos);
                Logger.debug(LOG_TAG,"type == null "+(type==null)+" ,typeIndex="+typeIndex+", index="+indexInType);
                if(type!=null&&indexInType>=0&&typeIndex>=0){
                	 PackInfo game=type.items.get(indexInType);
                	 // Only the first game of a category carries the header. The header text comes
                	 // from type.iconUrl, and its look-more area is tagged with typeIndex and
                	 // reports the category's id.
                	 if(indexInType==0){
                		 holder.typeLayout.setVisibility(View.VISIBLE);
                		 setGameNameText(holder.typeName,type.iconUrl);
                		 holder.lookMoreLayout.setTag(typeIndex);
                		 holder.lookMoreLayout.setOnClickListener(new  TypeClickListener(this,type));
                	 }else{
                		 holder.typeLayout.setVisibility(View.GONE);
                	 }
                	 // The split line is hidden under the last game of each category.
                	 if(indexInType==(type.items.size()-1)){
                		 holder.splitLine.setVisibility(View.GONE);
                	 }else{
                		 holder.splitLine.setVisibility(View.VISIBLE); 
                	 }
                    holder.gameName.setText(game.name);
                    // Failures in tags, score and size are caught here so that the icon, intro and
                    // download control below still bind.
                    try{
	                    bindTags(holder,game);
	                    bindScore(holder,game);
	                    // When there is no size text, game.md5 is parsed as a byte count and
	                    // formatted with Formatter.formatFileSize; a non-numeric value throws and
	                    // is caught by the surrounding block.
	                    if (TextUtils.isEmpty(game.size)) {
	                        holder.gameSize.setText(Formatter.formatFileSize(context,
	                        		Long.parseLong(game.md5)));
	                    } else {
	                        holder.gameSize.setText(game.size);
	                    }
                    }catch(Exception e){
                    	e.printStackTrace();
                    }
	               // The cover is requested only when the icon's tag differs from game.desc.
	               // CoverLoadListener sets that tag after a completed load. Clearing the tag
	               // first stops a recycled view from keeping the previous game's tag while the
	               // new image loads.
	               if (!(game.desc != null && game.desc.equals(holder.gameIcon.getTag())) ) {
	            	   holder.gameIcon.setTag("");
	                   ImageLoader.getInstance().displayImage(game.desc, holder.gameIcon, imageOptions, new CoverLoadListener(this,holder.gameIcon,game));
	                }
	               holder.gameIntro.setText(game.author);
	                // The download control always reflects game.task, which DownloadTaskCallback
	                // fills in after a download is queued.
	                updateDownloadButton(holder, game.task);
	                bindDownloadClick(holder, game);
	                holder.contentLayout.setOnClickListener(new GameClickListener(this,game));
                	// The download area is shown only when PackInfo.hasFlagBit2 accepts filterMode
                	// and game.path is non-empty. Otherwise it stays INVISIBLE, keeping its space,
                	// and GameListAdapter2.bindShelveState sets the shelve icon.
                	if (PackInfo.hasFlagBit2(filterMode) && !TextUtils.isEmpty(game.path)) {
	                    holder.downloadLayout.setVisibility(View.VISIBLE);
	                    holder.shelveIcon.setVisibility(View.GONE);
	                }
	                else {
	                    holder.downloadLayout.setVisibility(View.INVISIBLE);
	                    GameListAdapter2.bindShelveState(holder.shelveIcon, game);
	                }
                }else{
                	 return  null;
                }
               
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * Caches a row's child views; it is stored as the row's tag, which both getView and
     * refreshDownloadItem read back.
     */
    static class GameViewHolder {
    	LinearLayout typeLayout;
    	RelativeLayout lookMoreLayout;
    	TextView typeName;
    	View splitLine;
    	RelativeLayout contentLayout;
        ImageView gameIcon;
        TextView gameName;
        TextView gameType;
        TextView gameSize;
        TextView gameScore;
        TextView gameIntro;
        FrameLayout downloadLayout;
        TextView downloadButton;
        ProgressBar downloadProgress;
        ImageView shelveIcon;
    }
}
