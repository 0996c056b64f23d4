// Stand-in for the old libGDX (0.9.x) Android backend: only the members this project uses.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;
import android.os.Environment;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

/** Internal files from the assets, external ones under the external storage directory, local ones under localPath. */
public class AndroidFiles implements Files {
	private final AssetManager assets;
	private final String localPath;

	public AndroidFiles(AssetManager assets) {
		this(assets, null);
	}

	public AndroidFiles(AssetManager assets, String localPath) {
		this.assets = assets;
		this.localPath = localPath;
	}

	private FileHandle getFileHandle(String path, FileType type) {
		switch (type) {
		case Internal:
			return new AndroidFileHandle(assets, new File(path), type);
		case External:
			return new AndroidFileHandle(assets, new File(getExternalStoragePath(), path), type);
		case Local:
			return new AndroidFileHandle(assets, localPath == null ? new File(path) : new File(localPath, path), type);
		default:
			return new AndroidFileHandle(assets, new File(path), type);
		}
	}

	@Override
	public FileHandle internal(String path) {
		return getFileHandle(path, FileType.Internal);
	}

	@Override
	public FileHandle external(String path) {
		return getFileHandle(path, FileType.External);
	}

	@Override
	public FileHandle absolute(String path) {
		return getFileHandle(path, FileType.Absolute);
	}

	@Override
	public FileHandle local(String path) {
		return getFileHandle(path, FileType.Local);
	}

	private String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
