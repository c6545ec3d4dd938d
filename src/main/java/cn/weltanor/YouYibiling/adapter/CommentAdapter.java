/*
 * Renders each CommentsBbs as a CommentTextView row: the comment goes to setReply, and the shared
 * CommentListener is attached when one is set. getItem returns null and getItemId returns 0 for
 * every position, so callers must read row data from the list they passed in, not from the
 * adapter. Rows are reused through a holder stored as the view's tag.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.widget.comment.CommentListener;
import cn.weltanor.YouYibiling.widget.comment.CommentTextView;
import cn.weltanor.base.yybl.bean.entity.CommentsBbs;

import java.util.List;

public class CommentAdapter extends BaseAdapter
{
	
	private LayoutInflater inflater;
	List<CommentsBbs> comments;
    Context context;
	private CommentListener listener;
	
	public CommentAdapter(Context context, List<CommentsBbs> comments)
	{
		this.comments = comments;
		inflater = LayoutInflater.from(context);
        this.context = context;
	}
	
	@Override
	public int getCount()
	{
		return comments.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public View getView(int position, View openView, ViewGroup parent)
	{
		// Verbose log on every bind, showing the position and whether a recycled view came in
		// (null when a new row is inflated).
		Log.v("MyListViewBase", "getView " + position + " " + openView);
		CommentHolder commentHolder;
		
		if (openView == null)
		{
			openView = inflater.inflate(R.layout.item_onroad_comment2, null);
			commentHolder = new CommentHolder();
			commentHolder.commentView = (CommentTextView)openView
					.findViewById(R.id.tv_comment);
			openView.setTag(commentHolder);
		}
		else
		{
			commentHolder = (CommentHolder)openView.getTag();
		}
		CommentsBbs comment = comments.get(position);
		commentHolder.commentView.setReply(comment);
        // The listener is applied only when non-null, and only during a bind. Calling
        // setCommentListener later reaches only rows bound after that call, for example after
        // notifyDataSetChanged.
        if(listener!=null)
		commentHolder.commentView.setListener(listener);
		return openView;
	}
	
	public final class CommentHolder
	{
		public CommentTextView commentView;
	}

    public void setCommentListener(CommentListener listener){
        this.listener = listener;
    }
}
