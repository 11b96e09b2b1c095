/*
 * Glide model loader whose fetcher returns the String model unchanged, so ApplicationIconDecoder
 * receives the package name or path itself as the data to decode. A single shared instance comes
 * from getInstance.
 */
package com.lannotix.ads;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

class PassThroughModelLoader implements ModelLoader<String, String> {
  private static volatile PassThroughModelLoader instance;

  /**
   * Double-checked locking: the volatile field makes the constructed instance visible to other
   * threads once it is assigned.
   */
  static PassThroughModelLoader getInstance() {
    if (instance == null) {
      synchronized (PassThroughModelLoader.class) {
        if (instance == null) {
          instance = new PassThroughModelLoader();
        }
      }
    }

    return instance;
  }

  private PassThroughModelLoader() { }

  @Override
  public DataFetcher<String> getResourceFetcher(String model, int width, int height) {
    return createFetcher(model, width, height);
  }

  public DataFetcher<String> createFetcher(final String model, int width, int height) {
    return new DataFetcher<String>() {
      private String id;

      @Override
      public String loadData(Priority priority) {
        return fetchString(priority);
      }

      public String fetchString(Priority priority){
        return model;
      }

      @Override
      public void cleanup() { }

      @Override
      public String getId() {
        // The id is built once per fetcher from the model and keys Glide's cache, so different
        // strings get separate entries.
        if (id == null){
          id = "PassThroughString" + model;
        }
        return id;
      }

      @Override
      public void cancel() { }
    };
  }
}
