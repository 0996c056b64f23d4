// Stand-in for the old libGDX (0.9.x) Android backend: only the members this project uses.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** A file handle whose internal files are read from the Android assets. */
public class AndroidFileHandle extends FileHandle {
	private final AssetManager assets;

	AndroidFileHandle(AssetManager assets, File file, FileType type) {
		super(file, type);
		this.assets = assets;
	}

	@Override
	public InputStream read() {
		if (type != FileType.Internal) return super.read();
		try {
			return assets.open(path());
		} catch (IOException e) {
			// A plain RuntimeException, where libGDX throws GdxRuntimeException, so a catch of
			// that type misses it.
			throw new RuntimeException("Error reading file: " + file + " (Internal)", e);
		}
	}

	@Override
	public FileHandle[] list() {
		if (type != FileType.Internal) return super.list();
		try {
			String[] names = assets.list(path());
			FileHandle[] handles = new FileHandle[names.length];
			for (int i = 0; i < names.length; i++)
				handles[i] = child(names[i]);
			return handles;
		} catch (IOException e) {
			throw new RuntimeException("Error listing children: " + file + " (Internal)", e);
		}
	}

	@Override
	public boolean isDirectory() {
		if (type != FileType.Internal) return super.isDirectory();
		try {
			return assets.list(path()).length > 0;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean exists() {
		if (type != FileType.Internal) return super.exists();
		try {
			assets.open(path()).close();
			return true;
		} catch (IOException e) {
			return isDirectory();
		}
	}

	@Override
	public FileHandle child(String name) {
		return new AndroidFileHandle(assets, file.getPath().length() == 0 ? new File(name) : new File(file, name), type);
	}

	@Override
	public FileHandle parent() {
		File parent = file.getParentFile();
		// An Absolute handle without a parent gets an empty path; libGDX gives "/".
		return new AndroidFileHandle(assets, parent == null ? new File("") : parent, type);
	}
}
