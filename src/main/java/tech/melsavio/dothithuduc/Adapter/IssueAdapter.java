/*
 * Fills a list row from the Issue at its position. A recycled row is reused when the list passes
 * one in; otherwise item_issue is inflated. The row's address, category and time views are then
 * set from the issue's fields exactly as the server sent them.
 */
package tech.melsavio.dothithuduc.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tech.melsavio.dothithuduc.Model.Issue;
import tech.melsavio.dothithuduc.R;

/**
 * A row of the sent list: the issue's address, category and time.
 */
public class IssueAdapter extends ArrayAdapter<Issue> {
    public IssueAdapter(Context context, ArrayList<Issue> issues) {
        super(context, R.layout.item_issue, issues);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Inflated unattached because the list view adds the returned row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_issue, parent, false);
        }
        Issue issue = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(issue.getAddress());
        ((TextView) convertView.findViewById(R.id.tv_category)).setText(issue.getCategory_name());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(issue.getCreated_at());
        return convertView;
    }
}
