/*
 * Drives a Leanback playback control row that adds like, dislike, repeat and picture-in-picture
 * actions to the standard transport controls. Clicks on those four actions go through
 * onActionClicked to dispatchAction, and every other click goes to the base glue. The like and
 * dislike flags mirror the thumb actions' indexes, and setLike and setDislike keep them mutually
 * exclusive. Each change is pushed to the row through notifyActionChanged. When playback
 * completes, the repeat action's index decides whether the video starts again.
 */
package tsco.app.tv.vod.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;

import tsco.app.tv.R;

public class VideoMediaPlayerGlue<T extends PlayerAdapter> extends PlaybackTransportControlGlue <T> {

    /**
     * When false, onCreateSecondaryActions adds nothing, so the thumbs and repeat buttons never
     * appear in the row.
     */
    private boolean showPlayerOptions = true;
    private PlaybackControlsRow.RepeatAction mRepeatAction;
    private PlaybackControlsRow.ThumbsDownAction mThumbsDownAction;
    private PlaybackControlsRow.ThumbsUpAction mThumbsUpAction;
    private PlaybackControlsRow.PictureInPictureAction mPipAction;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the glue.
     */
    Handler mHandler = new Handler();
    private  Context mContext;
    /**
     * Selected state of the thumbs up and thumbs down actions; setLike and setDislike never leave
     * both true.
     */
    private boolean like ;
    private  boolean dislike ;
    private int  width_player ;
    private int  height_player ;
    /**
     * The context must be an Activity because dispatchAction casts getContext() back to Activity
     * to enter picture-in-picture mode.
     */
    public VideoMediaPlayerGlue( Activity context, T impl , boolean showOptions) {
        super(context, impl);
        this. mContext = context;
        this.showPlayerOptions = showOptions;

        mThumbsUpAction = new PlaybackControlsRow.ThumbsUpAction(context);
        mThumbsDownAction = new PlaybackControlsRow.ThumbsDownAction(context);
        mRepeatAction = new PlaybackControlsRow.RepeatAction(context);
        mPipAction = new PlaybackControlsRow.PictureInPictureAction(context);
        // Both thumbs start unselected (INDEX_OUTLINE), as like and dislike start false.
        mThumbsUpAction.setIndex(PlaybackControlsRow.ThumbsAction.INDEX_OUTLINE);
        mThumbsDownAction.setIndex(PlaybackControlsRow.ThumbsAction.INDEX_OUTLINE);


    }

    public  boolean isLike(){return like;}

    public  boolean isDislike(){return dislike;}


    public void setLike( boolean mLike) {
        like = mLike;
        // A toast appears only when the flag turns on; clearing it is silent.
        if(like) Toast.makeText(getContext(),getContext().getResources().getString(R.string.videoPlayer_Like_true), Toast.LENGTH_SHORT).show();

              // INDEX_SOLID shows the thumb as selected and INDEX_OUTLINE as unselected;
              // dispatchAction reads the index with the same meaning.
              if(mLike){
                  mThumbsUpAction.setIndex(PlaybackControlsRow.ThumbsAction.INDEX_SOLID);
                  // Clearing dislike keeps the two thumbs exclusive; setDislike(false) does not
                  // call back into setLike, so the chain stops after one step.
                  setDislike(false);
              } else {
                  mThumbsUpAction.setIndex(PlaybackControlsRow.ThumbsAction.INDEX_OUTLINE);
              }
           notifyActionChanged(mThumbsUpAction);
    }

    public void setDislike( boolean mdislike) {
        dislike = mdislike;
        if(dislike) Toast.makeText(getContext(),getContext().getResources().getString(R.string.videoPlayer_disLike_true),Toast.LENGTH_SHORT).show();

        if(mdislike){
            mThumbsDownAction.setIndex(PlaybackControlsRow.ThumbsAction.INDEX_SOLID);
            // Mirror of setLike: selecting dislike clears like, and setLike(false) does not
            // recurse back here.
            setLike(false);
        } else {
            mThumbsDownAction.setIndex(PlaybackControlsRow.ThumbsAction.INDEX_OUTLINE);
        }
        notifyActionChanged(mThumbsDownAction);

    }

    @Override
    protected void onCreateSecondaryActions(ArrayObjectAdapter adapter) {
        // Adds the actions in a fixed order: thumbs up, thumbs down, then repeat.
        if (showPlayerOptions) {
            adapter.add(mThumbsUpAction);
            adapter.add(mThumbsDownAction);
            adapter.add(mRepeatAction);
        }
    }

    @Override
    protected void onCreatePrimaryActions(ArrayObjectAdapter adapter) {
        // Keeps the base transport actions unchanged; none of the extra actions go into the
        // primary row.
        super.onCreatePrimaryActions(adapter);
    }

    @Override
    public void onActionClicked(Action action) {
        if (shouldDispatchAction(action)) {
            dispatchAction(action);
            return;
        }
        // Play/pause and the other base actions fall through to the parent glue.
        super.onActionClicked(action);
    }

    private boolean shouldDispatchAction(Action action) {
        // Identity comparison, so only these exact action instances are handled here.
        return action == mRepeatAction || action == mThumbsUpAction || action == mThumbsDownAction || action == mPipAction;
    }

    private void dispatchAction(Action action) {

        PlaybackControlsRow.MultiAction multiAction;
        if(action == mPipAction)
        {
            Activity activity = (Activity) getContext();
            activity.enterPictureInPictureMode();
        }
        else{

            // Every dispatched action except mPipAction is a MultiAction (thumbs or repeat), so
            // this cast holds.
            multiAction = (PlaybackControlsRow.MultiAction) action;
            // The index is read before nextIndex so the choice below reflects the state the user
            // clicked. For example, thumbs up at INDEX_OUTLINE gives select true, and
            // setLike(true) then sets INDEX_SOLID and clears dislike. For the repeat action only
            // nextIndex applies, which steps to its next mode.
            int index = multiAction.getIndex();
            multiAction.nextIndex();

            notifyActionChanged(multiAction);

            // INDEX_OUTLINE is the unselected state, so a click on it selects the action
            boolean select = (index == PlaybackControlsRow.ThumbsAction.INDEX_OUTLINE);

            if( action == mThumbsUpAction )
                setLike(select);
            else if( action == mThumbsDownAction )
                setDislike(select);


        }
    }

    /**
     * Searches the primary actions first and then the secondary ones, and refreshes only that
     * single item. If the row is not built, or the action is in neither adapter, nothing is
     * refreshed.
     */
    private void notifyActionChanged(PlaybackControlsRow.MultiAction action) {
        int index=-1;
        if (getPrimaryActionsAdapter() != null) {
            index = getPrimaryActionsAdapter().indexOf(action);
        }
        if (index >= 0) {
            getPrimaryActionsAdapter().notifyArrayItemRangeChanged(index, 1);
        } else {
            if (getSecondaryActionsAdapter() != null) {
                index = getSecondaryActionsAdapter().indexOf(action);
                if (index >= 0) {
                    getSecondaryActionsAdapter().notifyArrayItemRangeChanged(index, 1);
                }
            }
        }
    }

    /**
     * Returns null until the controls row exists; the cast assumes the row holds an
     * ArrayObjectAdapter, like the adapters passed to onCreatePrimaryActions.
     */
    private ArrayObjectAdapter getPrimaryActionsAdapter() {
        if (getControlsRow() == null) {
            return null;
        }
        return (ArrayObjectAdapter) getControlsRow().getPrimaryActionsAdapter();
    }

    private ArrayObjectAdapter getSecondaryActionsAdapter() {
        if (getControlsRow() == null) {
            return null;
        }
        return (ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter();
    }



    @Override
    protected void onPlayCompleted() {
        super.onPlayCompleted();
        // The repeat check is posted, so it runs after super.onPlayCompleted has returned and
        // reads the repeat index at that later moment. Any index other than NONE restarts
        // playback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRepeatAction.getIndex() != PlaybackControlsRow.RepeatAction.NONE) {
                    replay();
                }
            }
        });
    }

    /**
     * Passes this glue and 0 to PlaybackSeekDiskDataProvider, then restarts with play().
     */
    void replay() {
        PlaybackSeekDiskDataProvider.setDemoSeekProvider(this,0);
        play();
    }


    /**
     * Sets the repeat mode from a RepeatAction index. When the row has no primary adapter yet,
     * only the stored index changes; the same action object is added to the row later, so it
     * appears with that index.
     */
    public void setMode(int index) {


        mRepeatAction.setIndex(index);
        if (getPrimaryActionsAdapter() == null) {
            return;
        }
        notifyActionChanged(mRepeatAction);

    }
}
