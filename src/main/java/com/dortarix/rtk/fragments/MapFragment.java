/*
 * Shows a satellite map centred on the device's last known GPS position. onViewCreated drives the
 * MapView lifecycle by hand, requests the map asynchronously and registers MapLocationListener
 * with the system LocationManager. onMapReady keeps the map, animates the camera to zoom 20, and
 * turns on the controls and the my-location layer. The class registers with the service as a GNSS
 * listener, but its GNSS callbacks are empty; onDetach removes both registrations.
 */
package com.dortarix.rtk.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.dortarix.rtk.R;
import com.dortarix.rtk.databinding.FragmentMapBinding;
import com.dortarix.rtk.rtk.gnss.GnssProvider;
import com.dortarix.rtk.rtk.service.RTKService;
import com.dortarix.rtk.rtk.service.interfaces.ServiceProvider;

public class MapFragment extends Fragment implements OnMapReadyCallback, GnssProvider.GnssListener {

    /**
     * Null until onMapReady; the location listener checks for this.
     */
    private GoogleMap mGoogleMap;
    private FragmentMapBinding binding;
    private RTKService rtkService;
    /**
     * Set in onViewCreated. onDetach calls removeUpdates on it, so view creation must have run
     * first.
     */
    private LocationManager locationManager;
    private LocationListener locationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The host must implement ServiceProvider, otherwise a RuntimeException is thrown.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ServiceProvider) {
            rtkService = ((ServiceProvider) context).getService();
            rtkService.addGnssListener(this);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Stops platform location updates before unregistering from the service.
     */
    @Override
    public void onDetach() {

        locationManager.removeUpdates(locationListener);
        if (rtkService != null) {
            rtkService.removeGnssListener(this);
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMapBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void  onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MapView mapView = view.findViewById(R.id.map);
        if (mapView != null) {
            // Saved state is not passed, and onResume is called right away so the map renders.
            // getMapAsync later calls onMapReady.
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);
        }
        locationManager = (LocationManager)requireActivity().getSystemService(Context.LOCATION_SERVICE);
        // The listener is created before the permission check, so onDetach has one to remove even
        // when updates were never requested.
        locationListener = new MapLocationListener();
        // Asks for an update at most every 2000 ms, with no minimum distance, when fine or coarse
        // location permission is granted.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0,
                 locationListener);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map arrives asynchronously and may come after the fragment has detached, so nothing
        // is touched unless the fragment is still added.
        if (isAdded()) {
            mGoogleMap = googleMap;
            MapsInitializer.initialize(requireContext());
            // Falls back to latitude 0, longitude 0 when there is no last known GPS fix.
            Location lastKnownLocationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            LatLng userLocation = new LatLng(lastKnownLocationGPS != null ? lastKnownLocationGPS.getLatitude() : 0,
                    lastKnownLocationGPS != null ? lastKnownLocationGPS.getLongitude() : 0);
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(userLocation)
                    .zoom(20).build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

            mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
            mGoogleMap.getUiSettings().setCompassEnabled(true);

            mGoogleMap.getUiSettings().setMapToolbarEnabled(true);
            // Without either permission the map type and controls are still set, but the
            // my-location layer stays off.
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mGoogleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Receives the platform GPS updates requested in onViewCreated, separately from the service's
     * GNSS callbacks.
     */
    private class MapLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(@NonNull Location loc) {
            // Removes every marker and shape on each update, then re-enables the my-location layer
            // if permission still holds. Fixes before onMapReady have no map to update.
            if (mGoogleMap == null) {
                return;
            }
            mGoogleMap.clear();
            @SuppressLint("MissingPermission") Location lastKnownLocationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            LatLng userLocation = new LatLng(lastKnownLocationGPS != null ? lastKnownLocationGPS.getLatitude() : 0,
                    lastKnownLocationGPS != null ? lastKnownLocationGPS.getLongitude() : 0);


            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mGoogleMap.setMyLocationEnabled(true);
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
        @Override
        public void onProviderEnabled(@NonNull String provider) {

        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {

        }
    }

    /**
     * This callback is empty; the map follows the platform location updates instead.
     */
    @Override
    public void onLocation(Location location) {

    }

    @Override
    public void onNmea(String nmea) {

    }

    @Override
    public void onModuleConnected(boolean connected, UsbDevice usbDevice) {

    }
}
