/*
 * Supplies the home grid tiles. The tile count and labels come from grid_array, and the icons come
 * from grid_image_array at the same index. getView inflates a tile only when no recycled view is
 * offered, and keeps the child views in a holder stored on the view's tag. getItem and getItemId
 * return fixed placeholders, so click handlers work from the position.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.R;

public class HomeGridAdapter extends BaseAdapter {

    private Context context;

    String[] gridName;

    /**
     * Kept for the adapter's lifetime so getDrawable can be called on each bind.
     */
    TypedArray gridImage;

    public HomeGridAdapter(Context context) {
        this.context = context;
        gridName = context.getResources().getStringArray(R.array.grid_array);
        gridImage = context.getResources().obtainTypedArray(R.array.grid_image_array);
    }


    @Override
    public int getCount() {
        // The count comes from the label array, so the icon array needs at least this many
        // entries.
        return gridName.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        MyViewHolder myViewHolder;

        // The holder is created once per inflated view, so rebinding a recycled view skips the
        // findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_grid_home_layout, parent, false);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);

        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        myViewHolder.textViewName.setText(gridName[position]);
        // Resolves the icon at the same index as the label; position 2 gets the third entry of
        // each array.
        myViewHolder.imageView.setImageDrawable(gridImage.getDrawable(position));
        return convertView;
    }

    private class MyViewHolder {
        TextView textViewName;
        ImageView imageView;

        public MyViewHolder(View v) {
            textViewName = v.findViewById(R.id.grid_textView);
            imageView = v.findViewById(R.id.grid_imageview);
        }
    }
}
