/*
 * Base screen that shows a single RecyclerView. onCreate sets the layout, binds views with
 * ButterKnife, and then attaches the layout manager and the adapter that a subclass supplies.
 * Subclasses may override the layout, which must still contain R.id.recyclerView, and the layout
 * manager.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.R;

public abstract class AbstractRecyclerActivity <T extends RecyclerView.Adapter> extends AbstractSpecialProjectLightsActivity {

	@BindView(R.id.recyclerView)
	protected RecyclerView recyclerView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		// Binding has to come after setContentView, because the recyclerView field can only be
		// filled once the view hierarchy exists.
		ButterKnife.bind(this);
		getRecyclerView().setLayoutManager(getLayoutManager());
		getRecyclerView().setAdapter(getAdapter());
	}

	protected RecyclerView getRecyclerView(){
		return recyclerView;
	}

	protected RecyclerView.LayoutManager getLayoutManager() {
		return new LinearLayoutManager(this);
	}

	@LayoutRes
	protected int getLayoutResId() {
		return R.layout.activity_recycler;
	}

	protected abstract T getAdapter();
}
