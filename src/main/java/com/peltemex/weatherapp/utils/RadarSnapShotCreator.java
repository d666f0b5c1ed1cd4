/*
 * Builds a composite map snapshot in an ImageView. It starts with a static map image centred on a
 * weather station and overlays rain tiles on it. For stations whose name matches the US resource
 * strings, it also overlays a radar image from the nearest radar station. create starts a chain of
 * asynchronous Glide loads: the static image callback stores the bitmap and its geographic bounds,
 * then requests the tiles covering its corners and then the radar image. Each later callback
 * composites its bitmap onto the current static bitmap through calculateRect, so layers pile up in
 * whatever order the downloads finish.
 */
package com.peltemex.weatherapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.model.LatLng;
import com.peltemex.weatherapp.R;
import com.peltemex.weatherapp.apiutils.RadarLocationLoaderTask;
import com.peltemex.weatherapp.apiutils.Urls;
import com.peltemex.weatherapp.converter.Converter;
import com.peltemex.weatherapp.datamodel.RadarStation;
import com.peltemex.weatherapp.datamodel.WeatherStation;
import com.peltemex.weatherapp.interfaces.api_interfaces.RadarPreLoadedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the RadarPreLoadedListener handed to RadarLocationLoaderTask, so that task's result
 * comes back here as the radar image's placement data.
 */
public class RadarSnapShotCreator implements RadarPreLoadedListener {

    /**
     * The same size and zoom feed both the static map URL and StaticImageBoundFinder, so the
     * computed bounds match the pixels that are returned.
     */
    private static final int MAP_DEFAULT_WIDTH = 600;
    private static final int MAP_DEFAULT_HEIGHT = 300;
    private static final int MAP_DEFAULT_ZOOM_LEVEL = 8;
    /**
     * Tiles are fetched at a lower zoom than the map, so one tile spans much of the static image
     * and its four corners need at most four tiles.
     */
    private static final int TILE_DEFAULT_ZOOM_LEVEL = 5;

    private static final String TAG = RadarSnapShotCreator.class.getName();

    private Context mContext = null;
    private ImageView mImageView = null;
    private View mProgressMap;
    /**
     * Replaced by a freshly composited bitmap after every overlay; while it is null, tile overlays
     * are skipped.
     */
    private Bitmap bitmapStaticImg = null;
    /**
     * Holds the radar bitmap between its download and the arrival of its bounds, because
     * showRadarImage needs its width and height.
     */
    private Bitmap bitmapRadarImg = null;
    /**
     * Geographic extent of the static image; calculateRect returns null while it is unset.
     */
    private ImageBound imageBoundStatic = null;

    private String weatherStationName = "";
    private LatLng weatherStationLocation = null;
    private Converter.RADAR_TYPE radarType = null;

    public RadarSnapShotCreator(Context mContext, ImageView mImageView, View mProgressMap) {
        this.mContext = mContext;
        this.mImageView = mImageView;
        this.mProgressMap = mProgressMap;
    }

    /**
     * Does nothing when the station or its position is missing. Name, location and radar type are
     * saved because the radar step runs later, from the static image callback.
     */
    public void create(WeatherStation weatherStation, Converter.MAP_TYPE mapType, Converter.RADAR_TYPE radarType) {
        if(weatherStation == null || weatherStation.getLatLng() == null)
            return;
        this.weatherStationName = weatherStation.getName();
        this.weatherStationLocation = weatherStation.getLatLng();
        this.radarType = radarType;

        String imgUrl = createStaticImageUrl(weatherStation.getLatLng(), mapType);

        Coordinate coordinate = new Coordinate(weatherStation.getLatitude(),weatherStation.getLongitude());
        // Bounds are computed up front from the same centre, zoom and size as the URL, then
        // carried into the download callback.
        final ImageBound imageBound = new StaticImageBoundFinder().getBounds(coordinate, MAP_DEFAULT_ZOOM_LEVEL, MAP_DEFAULT_WIDTH, MAP_DEFAULT_HEIGHT);
        downloadStaticImage(imgUrl, imageBound);
    }

    private void downloadStaticImage(String imgUrl, final ImageBound imageBound) {
        Glide.with(mContext).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource,
                                        GlideAnimation<? super Bitmap> glideAnimation) {
                Log.d(TAG, "onResourceReady: invoked");

                // The static bitmap and bounds must be stored before tiles are requested, since
                // every tile callback composites onto them.
                showStaticImage(resource, imageBound);
                downloadTileImages(imageBound);
            }
        });
    }

    private void showStaticImage(Bitmap resource, ImageBound imageBound) {
        this.bitmapStaticImg = resource;
        this.imageBoundStatic = imageBound;
        mImageView.setImageBitmap(resource);
    }

    private void downloadTileImages(ImageBound imageBound) {
        List<ImageBound> list = calculateRequiredTiles(imageBound);
        for(ImageBound imageBoundTile: list)
        {
            downloadTileImage(imageBoundTile);
        }
        // The radar request starts right after the tile requests are queued, without waiting for
        // any of them to finish.
        checkForRadarImage();
    }

    private void downloadTileImage(final ImageBound imageBoundTile) {
        String imgUrl = createTileImageUrl(imageBoundTile);
        Glide.with(mContext).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                showTileImage(resource, imageBoundTile);
            }
        });
    }

    private void showTileImage(Bitmap resource, ImageBound imageBoundTile) {
        if(bitmapStaticImg != null){
            Rect rect = calculateRect(imageBoundTile);
            if(rect != null) {
                // The tile's matching source rectangle is stretched over the whole static frame,
                // and the result replaces bitmapStaticImg so later tiles and the radar draw on top
                // of it.
                bitmapStaticImg = overlay(bitmapStaticImg, resource, rect);
                mImageView.setImageBitmap(bitmapStaticImg);
            }
        }
    }

    /**
     * The progress view stays shown until showRadarImage, or a failed download, hides it.
     */
    private void downloadRadarImage(final String weatherStationCode) {
        showProgress(true);
        final String radarUrl = createRadarImageUrl(radarType, weatherStationCode);
        Log.d(TAG, "downloadRadarImage: radar image url: " + radarUrl);
        Glide.with(mContext).load(radarUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Log.d(TAG, "onResourceReady: radar image");
                bitmapRadarImg = resource;
                // Bounds are requested only after the image has arrived, so bitmapRadarImg is set
                // by the time showRadarImage reads its size.
                fetchRadarBounds(weatherStationCode);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                Log.d(TAG, "onLoadFailed: rader image: "+e.getLocalizedMessage());
                showProgress(false);
            }
        });
    }

    private void showRadarImage(ArrayList<String> resource) {
        Log.d(TAG, "showRadarImage: radar location size: "+resource.size()+" data: "+(resource.isEmpty() ? "" : resource.get(0)));
        // Fewer than four entries of placement data cannot position the image, so the progress
        // view is hidden and no radar layer is drawn.
        if(resource.size()<4){
            showProgress(false);
            return;
        }
        ImageBound imageBound = new RadarImageBoundFinder().getBounds(resource, bitmapRadarImg.getWidth(), bitmapRadarImg.getHeight());

        Rect rect = calculateRect(imageBound);
        Log.d(TAG, "showRadarImage: invoked: "+rect);
        if(rect != null) {
            bitmapStaticImg = overlay(bitmapStaticImg, bitmapRadarImg, rect);
            mImageView.setImageBitmap(bitmapStaticImg);
        }
        showProgress(false);
    }

    private void fetchRadarBounds(String weatherStationCode) {
        // Same path as the radar image URL but with the .gfw extension, which carries the image's
        // placement data.
        String radarUrl = Urls.getRadarBaseUrl()+ radarType +"/"+weatherStationCode+"_"+radarType+"_0.gfw";
        new RadarLocationLoaderTask(radarUrl,this).execute();
    }

    private void checkForRadarImage() {
        // Radar is attempted only when the station name matches the US strings; otherwise the
        // progress view is never shown.
        if(isUsStation()) {
            RadarStation radarStation = new NearestStationFinder().getNearestStation(mContext, weatherStationLocation);
            Log.d(TAG, "checkForRadarImage: station name: "+weatherStationName+" radar station: "+radarStation);
            if(radarStation != null) {
                downloadRadarImage(radarStation.getCode());
            }
        }
    }

    private List<ImageBound> calculateRequiredTiles(ImageBound imageBound) {
        TileBoundFinder tileBoundFinder = new TileBoundFinder();
        List<ImageBound> imageBounds = new ArrayList<>();

        // Finds the tile under each corner in NW, NE, SE, SW order. NW is always kept, and each
        // later corner is added only if its tile index pair is not already listed, giving one to
        // four tiles. For example, when the whole image lies inside one tile, all four corners
        // yield the same tileX/tileY and the list has a single entry.
        ImageBound imageBoundTemp = tileBoundFinder.getBounds(imageBound.getNwCoordinate().Latitude, imageBound.getNwCoordinate().Longitude, TILE_DEFAULT_ZOOM_LEVEL);
        imageBounds.add(imageBoundTemp);

        imageBoundTemp = tileBoundFinder.getBounds(imageBound.getNeCoordinate().Latitude, imageBound.getNeCoordinate().Longitude, TILE_DEFAULT_ZOOM_LEVEL);
        if(!checkForDuplicateTile(imageBounds, imageBoundTemp))
            imageBounds.add(imageBoundTemp);

        imageBoundTemp = tileBoundFinder.getBounds(imageBound.getSeCoordinate().Latitude, imageBound.getSeCoordinate().Longitude, TILE_DEFAULT_ZOOM_LEVEL);
        if(!checkForDuplicateTile(imageBounds, imageBoundTemp))
            imageBounds.add(imageBoundTemp);

        imageBoundTemp = tileBoundFinder.getBounds(imageBound.getSwCoordinate().Latitude, imageBound.getSwCoordinate().Longitude, TILE_DEFAULT_ZOOM_LEVEL);
        if(!checkForDuplicateTile(imageBounds, imageBoundTemp))
            imageBounds.add(imageBoundTemp);

        return imageBounds;
    }

    /**
     * Only tile indices are compared, since every entry is built at the same zoom.
     */
    private boolean checkForDuplicateTile(List<ImageBound> imageBounds, ImageBound tempImageTileBound) {
        for(ImageBound imageBound: imageBounds){
            if(imageBound.getTileX() == tempImageTileBound.getTileX()
                    && imageBound.getTileY() == tempImageTileBound.getTileY())
                return true;
        }
        return false;
    }

    /**
     * Returns the part of the overlay bitmap, in its own pixels, that lines up with the static
     * image. Each ratio places a static corner along the overlay's X or Y span and is then scaled
     * by the overlay's pixel width or height. Example: overlay X spans 10 to 20 with width 256 and
     * static X spans 12 to 17, so left = 0.2 × 256 = 51 and right = 0.7 × 256 = 179. Ratios fall
     * below 0 or above 1 when the overlay covers only part of the static image.
     */
    private Rect calculateRect(ImageBound imageBoundOverlay) {
        if(imageBoundStatic == null){
            return null;
        }

        double leftRatio = (imageBoundStatic.getNwCoordinate().X - imageBoundOverlay.getNwCoordinate().X) / (imageBoundOverlay.getSeCoordinate().X - imageBoundOverlay.getNwCoordinate().X);
        double topRatio = (imageBoundStatic.getNwCoordinate().Y - imageBoundOverlay.getNwCoordinate().Y) / (imageBoundOverlay.getSeCoordinate().Y - imageBoundOverlay.getNwCoordinate().Y);

        double rightRatio = (imageBoundStatic.getSeCoordinate().X - imageBoundOverlay.getNwCoordinate().X) / (imageBoundOverlay.getSeCoordinate().X - imageBoundOverlay.getNwCoordinate().X);
        double bottomRatio = (imageBoundStatic.getSeCoordinate().Y - imageBoundOverlay.getNwCoordinate().Y) / (imageBoundOverlay.getSeCoordinate().Y - imageBoundOverlay.getNwCoordinate().Y);
        //left,top,right,bottom
        return new Rect((int) (leftRatio * imageBoundOverlay.getWidth()),
                (int) (topRatio * imageBoundOverlay.getHeight()),
                (int) (rightRatio * imageBoundOverlay.getWidth()),
                (int) (bottomRatio * imageBoundOverlay.getHeight()));
    }

    /**
     * Copies the static image unscaled into a new bitmap of the same size and config. It then maps
     * the given source rectangle of the overlay onto that full frame.
     */
    private Bitmap overlay(Bitmap bitmapStaticImg, Bitmap bitmapOverlayImg, Rect rect) {
        Bitmap bmOverlay = Bitmap.createBitmap(bitmapStaticImg.getWidth(), bitmapStaticImg.getHeight(), bitmapStaticImg.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmapStaticImg, new Matrix(), null);
        canvas.drawBitmap(bitmapOverlayImg, rect, new Rect(0, 0, bitmapStaticImg.getWidth(), bitmapStaticImg.getHeight()), null);
        return bmOverlay;
    }

    private String createStaticImageUrl(LatLng latLng, Converter.MAP_TYPE maptype) {
        String urlFormat = Urls.getStaticImageUrl();
        // The values fill the format from Urls positionally as name/value pairs, so their order
        // must match that format.
        String url = String.format(urlFormat,
                "center", latLng.latitude, latLng.longitude,
                "zoom", MAP_DEFAULT_ZOOM_LEVEL,
                "size",MAP_DEFAULT_WIDTH, MAP_DEFAULT_HEIGHT,
                "maptype", maptype.toString(),
                "key", mContext.getResources().getString(R.string.map_api_key));
        return url;
    }

    private String createTileImageUrl(ImageBound boundTile) {
        String urlFormat = Urls.getRainRadarUrl();
        // Zoom, then tile x, then tile y fill the rain radar format in that order.
        String url = String.format(urlFormat, TILE_DEFAULT_ZOOM_LEVEL, boundTile.getTileX(), boundTile.getTileY());
        return url;
    }

    private String createRadarImageUrl(Converter.RADAR_TYPE radarType, String weatherStationCode) {
        String url = Urls.getRadarBaseUrl()+radarType.toString()+"/"+weatherStationCode+"_"+radarType+"_0.gif";
        return url;
    }

    /**
     * Returns false for an empty or null name. Otherwise it matches the name case-insensitively,
     * as a substring, against the united_states and usa resource strings; Pattern.quote makes
     * those strings match literally.
     */
    private boolean isUsStation() {
        if(TextUtils.isEmpty(weatherStationName))
            return false;

        Pattern pattern = Pattern.compile(Pattern.quote(mContext.getResources().getString(R.string.united_states)), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(weatherStationName);
        boolean isUs1 = matcher.find();
        pattern = Pattern.compile(Pattern.quote(mContext.getResources().getString(R.string.usa)), Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(weatherStationName);
        boolean isUs2 = matcher.find();
        return isUs1 || isUs2;
    }

    @Override
    public void onRadarLocationLoaded(ArrayList<String> radarLocation) {
        Log.d(TAG, "onRadarLocationLoaded: radarLocation: "+radarLocation.size());
        showRadarImage(radarLocation);
    }

    @Override
    public void onRadarUrlsLoaded(ArrayList<String> radarUrls) {
    }

    /**
     * A null progress view is allowed. Hiding uses INVISIBLE, so the view keeps its layout space.
     */
    private void showProgress(boolean showProgress) {
        if(mProgressMap != null)
            mProgressMap.setVisibility(showProgress? View.VISIBLE: View.INVISIBLE);
    }
}
