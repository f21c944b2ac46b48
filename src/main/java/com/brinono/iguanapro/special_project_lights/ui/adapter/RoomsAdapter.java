/*
 * Shows a list of survey rooms as rows and adds one trailing spacer row after the last room. Each
 * row gets a 1-based position badge, a label made of the room type's name plus a per-type ordinal,
 * and a count of recorded lights. Row clicks and the clear icon are passed to the RoomListener
 * supplied at construction. setRooms replaces the list and redraws everything.
 */
package com.brinono.iguanapro.special_project_lights.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.flipkart.circularImageView.CircularDrawable;
import com.flipkart.circularImageView.TextDrawer;
import com.telmetia.android.core.util.ListUtils;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.special_project_lights.model.Room;
import com.brinono.iguanapro.special_project_lights.model.RoomType;
import com.brinono.iguanapro.special_project_lights.model.SpecialProjectType;

import java.util.List;

public class RoomsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only read by this adapter; setRooms swaps the whole reference rather than editing it in
     * place.
     */
    private List<Room> rooms;
    private RoomListener roomListener;
    private SpecialProjectType specialProjectType;

    public interface RoomListener {
        void onRoomSelected(Room room, int position);
        void onRemoveRoom(Room room);
    }

    public RoomsAdapter(List<Room> rooms, RoomListener roomListener, SpecialProjectType specialProjectType) {
        this.rooms = rooms;
        this.roomListener = roomListener;
        this.specialProjectType = specialProjectType;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is a room row; any other type, which getItemViewType gives only for the
        // position after the last room, is the spacer.
        if(viewType == 0) {
            return new SpecialProjectLightsItemViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.special_project_lights_item_layout, parent, false)
            );
        } else {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used to wrap
            // the spacer view.
            return new RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.special_project_lights_space, parent, false)
            ) {};
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The spacer position has no Room, and calling rooms.get here would go out of bounds.
        if (position == rooms.size()) {
            return;
        }
        SpecialProjectLightsItemViewHolder specialProjectLightsItemViewHolder = (SpecialProjectLightsItemViewHolder) holder;
        final Room room = rooms.get(position);
        final CircularDrawable circleDrawable = new CircularDrawable();
        // The badge number is the 1-based list position, so rooms are renumbered whenever one
        // before them is removed.
        circleDrawable.setBitmapOrTextOrIcon(new TextDrawer()
                .setText(String.valueOf(position + 1))
                .setBackgroundColor(ContextCompat.getColor(specialProjectLightsItemViewHolder.itemView.getContext(), R.color.ifix_blue_alpha20))
        );
        specialProjectLightsItemViewHolder.avatarView.setImageDrawable(circleDrawable);
        specialProjectLightsItemViewHolder.primaryActionView.setImageResource(R.drawable.ic_clear);
        // With room types [Kitchen, Office, Kitchen], the third row reads "Kitchen 2" and the
        // first reads "Kitchen 1".
        specialProjectLightsItemViewHolder.primaryText.setText(
                RoomType.getById(room.getRoomId(), specialProjectType).getName() + " " + this.getIdentifierByType(room));
        int lightsCount = room.getLightsCount();
        specialProjectLightsItemViewHolder.secondaryText.setText(lightsCount == 0 ? "No se reelevó ningun artefacto" : String.valueOf(lightsCount) + " artefactos relevados.");
        // The position is captured when the row is bound, so it is only as current as the last
        // bind.
        specialProjectLightsItemViewHolder.itemView.setOnClickListener(view -> {
            roomListener.onRoomSelected(room, position);
        });

        specialProjectLightsItemViewHolder.primaryActionView.setOnClickListener(view -> {
            roomListener.onRemoveRoom(room);
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Index rooms.size() is one past the last room, which is the spacer added by getItemCount.
        if(position == rooms.size()) {
            return 1;
        }
        return 0;
    }

    // One extra trailing item is used as a spacer
    @Override
    public int getItemCount() {
        // A null or empty list gives zero items, so no spacer is shown without rooms.
        return ListUtils.isNullOrEmpty(rooms) ? 0 : rooms.size() + 1;
    }

    /**
     * Counts the rooms before this one in the list that share its roomId, then adds 1. Matching
     * uses equals, and if the room is not in the list, every room of that type is counted.
     */
    private int getIdentifierByType(Room room) {
        int id = 1;
        for (final Room it : rooms) {
            if (it.equals(room)) {
                break;
            }
            if (it.getRoomId() == room.getRoomId()) {
                id += 1;
            }
        }
        return id;
    }
}
