/*
 * Binds a raw list of AuthCode objects to item_auth_code rows, showing each entry's index and
 * code. The adapter keeps the caller's list reference, so list changes appear once the adapter is
 * notified. Each row's click goes to a ViewClickListener built with the holder and the value 0.
 */
package com.selledex.director.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selledex.director.R;
import com.selledex.director.bean.AuthCode;

import java.util.ArrayList;

import unnamed.ViewClickListener;

public class AuthCodeAdapter
        extends RecyclerView.Adapter<AuthCodeAdapter.ViewHolder> {

    /**
     * Raw list; every element must be an AuthCode, or the casts in onBindViewHolder throw
     * ClassCastException.
     */
    public final ArrayList authCodes;
    public AuthCodeAdapter(ArrayList authCodes) {
        this.authCodes = authCodes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_auth_code, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.indexView.setText(((AuthCode)authCodes.get(position)).getIndex());
        viewHolder.authCodeView.setText(((AuthCode)authCodes.get(position)).getAuthCode());
    }

    @Override
    public int getItemCount() {
        return authCodes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView indexView;
        public final TextView authCodeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            indexView = itemView.findViewById(R.id.index);
            authCodeView = itemView.findViewById(R.id.auth_code);
            // Attached once when the holder is created, not again on each bind.
            itemView.setOnClickListener(new ViewClickListener(this, 0));
        }
    }
}
