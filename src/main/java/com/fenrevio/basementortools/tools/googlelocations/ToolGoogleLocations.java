/*
 * Wraps the Google Maps web services client for geocoding addresses, driving directions and static
 * map images, and adds Street View downloads and a local great-circle distance formula. Every
 * method that uses the client builds its own GeoApiContext through createContext, optionally
 * behind an HTTP proxy, runs one blocking request and shuts the context down in a finally block,
 * so no client state is shared between calls. Address objects are flattened to one comma-separated
 * string before being sent. Client failures are logged at SEVERE and rethrown as ExceptionGoogle,
 * while Street View builds its URL by hand and downloads it through ToolDownloadWeb. The distance
 * helpers make no network call and only apply spherical trigonometry to the coordinates given.
 */
package com.fenrevio.basementortools.tools.googlelocations;

import com.google.maps.DirectionsApi;
import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.ImageResult;
import com.google.maps.StaticMapsApi;
import com.google.maps.StaticMapsRequest;
import com.google.maps.errors.ApiException;
import com.google.maps.model.DirectionsLeg;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.DirectionsStep;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;
import com.google.maps.model.Size;
import com.google.maps.model.TravelMode;
import com.fenrevio.basementorexceptions.exceptions.impl.google.ExceptionGoogle;
import com.fenrevio.basementortools.model.net.ProxyNet;
import com.fenrevio.basementortools.tools.downloadweb.ToolDownloadWeb;
import com.fenrevio.basementortools.tools.formatter.ToolFormatter;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleAddress;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleGeographicPosition;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleLtLn;
import com.fenrevio.basementortools.tools.googlelocations.model.GooglePointMap;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleRoute;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ToolGoogleLocations {

    /**
     * Used twice: as the field of view written into every Street View URL, and as the heading that
     * the two-argument streetView passes when none is given.
     */
    private static final int ANGULO_DEFAULT = 90;

    /**
     * Com base no endereço, retorna a posição (Longitude, Latitude) no Mapa.
     *
     * @param apiKey
     * @param endereco
     * @return
     * @throws ExceptionGoogle
     */
    public static GoogleGeographicPosition getGeographicPosition(final String apiKey, final GoogleAddress endereco) throws ExceptionGoogle {
        // Passes a null proxy, which createContext turns into a direct connection, and then
        // continues through the GoogleAddress overload that takes a proxy.
        return getGeographicPosition(apiKey, endereco, null);
    }

    /**
     * Com base no endereço, retorna a posição (Longitude, Latitude) no Mapa.
     *
     * @param apiKey
     * @param endereco
     * @param proxyNet
     * @return
     * @throws ExceptionGoogle
     */
    public static GoogleGeographicPosition getGeographicPosition(final String apiKey, final GoogleAddress endereco, ProxyNet proxyNet) throws ExceptionGoogle {
        // Flattens the address with the private toString into one comma-separated line, so the
        // geocoder receives plain text rather than separate fields.
        return getGeographicPosition(apiKey, ToolGoogleLocations.toString(endereco), proxyNet);
    }

    /**
     * Com base no endereço, retorna a posição (Longitude, Latitude) no Mapa.
     *
     * @param apiKey
     * @param enderecoStr
     * @return
     * @throws ExceptionGoogle
     */
    public static GoogleGeographicPosition getGeographicPosition(final String apiKey, final String enderecoStr) throws ExceptionGoogle {
        // Same as the proxy overload with a null ProxyNet, meaning a direct connection.
        return getGeographicPosition(apiKey, enderecoStr, null);
    }

    /**
     * Com base no endereço, retorna a posição (Longitude, Latitude) no Mapa.
     *
     * @param apiKey
     * @param enderecoStr
     * @param proxyNet
     * @return
     * @throws ExceptionGoogle
     */
    public static GoogleGeographicPosition getGeographicPosition(final String apiKey, final String enderecoStr, final ProxyNet proxyNet) throws ExceptionGoogle {
        // The context is created before the try, so a failure while building it is not wrapped as
        // ExceptionGoogle and there is no context to shut down.
        GeoApiContext context = createContext(apiKey, proxyNet);
        try {
            // await blocks the calling thread until the geocoder answers, and the array can be
            // empty when the text matches no place.
            GeocodingResult[] locais = GeocodingApi.geocode(context, enderecoStr).await();
            GoogleGeographicPosition geographicPosition = new GoogleGeographicPosition();
            // Only the first match is read and any further matches are dropped. With no match the
            // position is returned with none of these setters called, so callers must check it
            // instead of expecting an exception.
            if (locais.length > 0) {
                GeocodingResult local = locais[0];
                geographicPosition.setDataLoaded(true);
                geographicPosition.setOriginalAddress(enderecoStr);
                geographicPosition.setFormattedAddress(local.formattedAddress);
                geographicPosition.setPlaceID(local.placeId);
                // Latitude goes first, then longitude, which is the GoogleLtLn constructor order
                // used throughout the class.
                geographicPosition.setLongLat(new GoogleLtLn(local.geometry.location.lat, local.geometry.location.lng));
            }
            return geographicPosition;
        } catch (ApiException ex) {
            // Each failure is logged before it is wrapped. Only ApiException, which carries the
            // service's own error, is given the apiKey as the second ExceptionGoogle argument.
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex, apiKey);
        } catch (InterruptedException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        } catch (IOException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        } finally {
            // Releases the context's HTTP client threads and connections.
            context.shutdown();
        }
    }

    /**
     * Retorna a distancia em KM da primeira rota de carro encontrada entre os dois endereços, ou 0 se não houver rota.
     *
     * @param apiKey
     * @param origem
     * @param destino
     * @return
     * @throws ExceptionGoogle
     */
    public static double getDistance(final String apiKey, final GoogleAddress origem, final GoogleAddress destino) throws ExceptionGoogle {
        return getDistance(apiKey, origem, destino, null);
    }

    /**
     * Retorna a distancia em KM da primeira rota de carro encontrada entre os dois endereços, ou 0 se não houver rota.
     *
     * @param apiKey
     * @param origem
     * @param destino
     * @param proxyNet
     * @return
     * @throws ExceptionGoogle
     */
    public static double getDistance(final String apiKey, final GoogleAddress origem, final GoogleAddress destino, ProxyNet proxyNet) throws ExceptionGoogle {
        // Fetches every driving route but keeps only the first one's summed kilometre figure. For
        // example, routes of 12.5 and 14 km give 12.5, and no route at all gives 0.
        List<GoogleRoute> rotas = getPathToGoToAdddress(apiKey, ToolGoogleLocations.toString(origem), ToolGoogleLocations.toString(destino), proxyNet);
        if (rotas.size() > 0) {
            return rotas.get(0).getDistanciaKM();
        }
        return 0;
    }

    /**
     * Retorna o(s) caminho(s) de carro para percorrer o endereço de origem até o de destino, com a extensão total.
     *
     * @param apiKey
     * @param origem
     * @param destino
     * @return
     * @throws ExceptionGoogle
     */
    public static List<GoogleRoute> getPathToGoToAdddress(final String apiKey, final GoogleAddress origem, final GoogleAddress destino) throws ExceptionGoogle {
        // Passes a null proxy, meaning a direct connection, after flattening both addresses with
        // toString.
        return getPathToGoToAdddress(apiKey, ToolGoogleLocations.toString(origem), ToolGoogleLocations.toString(destino), null);
    }

    /**
     * Retorna o(s) caminho(s) de carro para percorrer o endereço de origem até o de destino, com a extensão total.
     *
     * @param apiKey
     * @param origem
     * @param destino
     * @param proxyNet
     * @return
     * @throws ExceptionGoogle
     */
    public static List<GoogleRoute> getPathToGoToAdddress(final String apiKey, final GoogleAddress origem, final GoogleAddress destino, final ProxyNet proxyNet) throws ExceptionGoogle {
        // Only flattens both addresses, so the result is the same as calling the private String
        // overload with the same text.
        return getPathToGoToAdddress(apiKey, ToolGoogleLocations.toString(origem), ToolGoogleLocations.toString(destino), proxyNet);
    }

    /**
     * Every public route method ends here. Each DirectionsRoute becomes a GoogleRoute, with its
     * legs and each leg's steps copied in response order. An empty routes array gives an empty
     * list rather than null.
     */
    private static List<GoogleRoute> getPathToGoToAdddress(final String apiKey, final String origemStr, final String destinoStr, ProxyNet proxyNet) throws ExceptionGoogle {
        GeoApiContext context = createContext(apiKey, proxyNet);
        try {
            // The travel mode is fixed to DRIVING, and origin and destination are sent as free
            // text for the service to resolve.
            final DirectionsResult resultado = DirectionsApi.newRequest(context).mode(TravelMode.DRIVING).origin(origemStr).destination(destinoStr).await();
            List<GoogleRoute> rotas = new LinkedList<>();
            for (DirectionsRoute rota : resultado.routes) {
                GoogleRoute googleRoute = new GoogleRoute();
                googleRoute.setDescricao(rota.summary);
                double distanciaKM = 0;
                for (DirectionsLeg leg : rota.legs) {
                    GoogleRoute.GoogleLeg googleLeg = new GoogleRoute.GoogleLeg();
                    // Arrival and departure times may be missing from the response, so the Date
                    // fields stay unset when they are null instead of being dereferenced.
                    if (leg.arrivalTime != null) {
                        googleLeg.setArrivalTime(Date.from(leg.arrivalTime.toInstant()));
                    }
                    if (leg.departureTime != null) {
                        googleLeg.setDepartureTime(Date.from(leg.departureTime.toInstant()));
                    }
                    googleLeg.setDistanceMeters(leg.distance.inMeters);
                    // Kilometres and hours are derived from the raw metres and seconds and then
                    // passed through ToolFormatter.arrredondarNumero with 2. For example, 1234 m
                    // gives 1.234 and 5400 s gives 1.5 before that call. The raw metre and second
                    // values are stored alongside.
                    googleLeg.setDistanceKM(ToolFormatter.arrredondarNumero(leg.distance.inMeters / 1000d, 2));
                    googleLeg.setHours(ToolFormatter.arrredondarNumero(leg.duration.inSeconds / 3600d, 2));
                    googleLeg.setSeconds(leg.duration.inSeconds);

                    googleLeg.setEndAddress(leg.endAddress);
                    googleLeg.setStartAddress(leg.startAddress);

                    googleLeg.setStartLocation(new GoogleLtLn(leg.startLocation.lat, leg.startLocation.lng));
                    googleLeg.setEndLocation(new GoogleLtLn(leg.endLocation.lat, leg.endLocation.lng));

                    googleRoute.getLegs().add(googleLeg);
                    // The route total is summed from the already processed per-leg kilometre
                    // values, not from the raw metres.
                    distanciaKM += googleLeg.getDistanceKM();
                    // Steps get the same metre/kilometre and second/hour pairs as legs and are
                    // attached to the leg they belong to.
                    for (DirectionsStep step : leg.steps) {
                        GoogleRoute.GoogleStep googleStep = new GoogleRoute.GoogleStep();
                        googleStep.setDistanceInKM(ToolFormatter.arrredondarNumero(step.distance.inMeters / 1000d, 2));
                        googleStep.setDistanceInMeters(step.distance.inMeters);
                        googleStep.setDurationInSeconds(step.duration.inSeconds);
                        googleStep.setDurationInHours(ToolFormatter.arrredondarNumero(step.duration.inSeconds / 3600d, 2));
                        googleStep.setEndLocation(new GoogleLtLn(step.endLocation.lat, step.endLocation.lng));
                        googleStep.setStartLocation(new GoogleLtLn(step.startLocation.lat, step.startLocation.lng));
                        googleStep.setHtmlInstructions(step.htmlInstructions);
                        googleLeg.getSteps().add(googleStep);
                    }
                }
                // It is set only after every leg has been added, so it covers the whole route. A
                // route with no legs keeps 0.
                googleRoute.setDistanciaKM(distanciaKM);
                rotas.add(googleRoute);
            }
            return rotas;
        } catch (ApiException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex, apiKey);
        } catch (InterruptedException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        } catch (IOException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        } finally {
            // Releases the context's HTTP client threads and connections.
            context.shutdown();
        }
    }

    /**
     * Joins getEndereco, getNumero, getBairro, getCidade and getUf in that order with ", " between
     * them, giving for example "Main St, 10, Centre, Town, ST". A null field is written as the
     * text null, and a null address throws NullPointerException.
     */
    private static String toString(GoogleAddress add) {
        StringBuilder stBuilder = new StringBuilder();
        stBuilder.append(add.getEndereco());
        stBuilder.append(", ");
        stBuilder.append(add.getNumero());
        stBuilder.append(", ");
        stBuilder.append(add.getBairro());
        stBuilder.append(", ");
        stBuilder.append(add.getCidade());
        stBuilder.append(", ");
        stBuilder.append(add.getUf());
        return stBuilder.toString();
    }

    /**
     * Same as the proxy overload with a null ProxyNet, meaning a direct connection.
     */
    public static byte[] getStaticMapPath(final String apiKey, final int height, final int width, int zoom, GooglePointMap centralPoint, final List<GooglePointMap> listPoint) throws ExceptionGoogle {
        return getStaticMapPath(apiKey, height, width, zoom, centralPoint, listPoint, null);
    }

    /**
     * Builds one roadmap image with a single path joining the points, and returns the image bytes
     * exactly as the service delivered them.
     */
    public static byte[] getStaticMapPath(final String apiKey, final int height, final int width, final int zoom, final GooglePointMap centralPoint, final List<GooglePointMap> listPoint, final ProxyNet proxyNet) throws ExceptionGoogle {
        GeoApiContext context = createContext(apiKey, proxyNet);
        try {
            StaticMapsRequest request;
            Size mapSize = new Size();
            mapSize.height = height;
            mapSize.width = width;
            request = StaticMapsApi.newRequest(context, mapSize);
            // The center is sent only when a central point is given, while zoom is always sent.
            if (centralPoint != null) {
                request.center(new LatLng(centralPoint.getLtLn().getLatitude(), centralPoint.getLtLn().getLongitude()));
            }
            // All points share one Path, so they are drawn as a single connected line in list
            // order. A null list throws NullPointerException in the loop.
            StaticMapsRequest.Path path = new StaticMapsRequest.Path();
            for (GooglePointMap localMapa : listPoint) {
                path.addPoint(new LatLng(localMapa.getLtLn().getLatitude(), localMapa.getLtLn().getLongitude()));
            }
            request.path(path);
            request.zoom(zoom);
            request.maptype(StaticMapsRequest.StaticMapType.roadmap);
            final ImageResult result = request.await();
            return result.imageData;
        } catch (ApiException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex, apiKey);
        } catch (InterruptedException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        } catch (IOException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        } finally {
            // Releases the context's HTTP client threads and connections.
            context.shutdown();
        }
    }

    /**
     * Builds the request URL with getUrl, using angulo as the heading, and downloads it over HTTPS
     * through ToolDownloadWeb. No GeoApiContext or proxy is involved, and failures here are not
     * logged.
     */
    public static byte[] streetView(final GoogleLtLn location, final int angulo, final String apiKey) throws ExceptionGoogle {
        String url = getUrl(location.getLatitude(), location.getLongitude(), angulo, apiKey);
        try {
            return ToolDownloadWeb.downloadFileToServerByteArrayHttps(url);
        } catch (MalformedURLException ex) {
            throw new ExceptionGoogle(ex, url);
        } catch (IOException ex) {
            throw new ExceptionGoogle(ex);
        }
    }

    /**
     * Uses ANGULO_DEFAULT, which is 90, as the heading.
     */
    public static byte[] streetView(final GoogleLtLn location, final String apiKey) throws ExceptionGoogle {
        return streetView(location, ANGULO_DEFAULT, apiKey);
    }

    private static String getUrl(double latitude, double longitude, int angle, final String apiKey) {
        // The image size is fixed at 400x400 and the pitch at 10. The field of view always comes
        // from ANGULO_DEFAULT, and the angle argument only sets the heading. For latitude -23.5,
        // longitude -46.6 and angle 180, the query reads
        // location=-23.5,-46.6&fov=90&heading=180&pitch=10, followed by the remaining parameters.
        StringBuilder sb = new StringBuilder("https://maps.googleapis.com/maps/api/streetview?size=400x400&location=");
        sb.append(latitude).append(",").append(longitude);
        sb.append("&");
        sb.append("fov=").append(ANGULO_DEFAULT);
        sb.append("&");
        sb.append("heading=").append(angle);
        sb.append("&");
        sb.append("pitch=10");
        sb.append("&");
        sb.append("sensor=false");
        sb.append("&");
        sb.append("sensor=false");
        sb.append("&");
        sb.append("key=").append(apiKey);
        return sb.toString();
    }

    /**
     * Same as the proxy overload with a null ProxyNet, meaning a direct connection.
     */
    public static byte[] getStaticMap(final String apiKey, final int height, final int width, int zoom, GooglePointMap centralPoint, final List<GooglePointMap> listPoint) throws ExceptionGoogle {
        return getStaticMap(apiKey, height, width, zoom, centralPoint, listPoint, null);
    }

    /**
     * Differs from getStaticMapPath only in drawing each point as a labelled marker instead of
     * joining the points with a path. Center, zoom and the roadmap type are handled the same way.
     */
    public static byte[] getStaticMap(final String apiKey, final int height, final int width, final int zoom, final GooglePointMap centralPoint, final List<GooglePointMap> listPoint, final ProxyNet proxyNet) throws ExceptionGoogle {
        GeoApiContext context = createContext(apiKey, proxyNet);
        try {
            StaticMapsRequest request;
            Size mapSize = new Size();
            mapSize.height = height;
            mapSize.width = width;
            request = StaticMapsApi.newRequest(context, mapSize);
            if (centralPoint != null) {
                request.center(new LatLng(centralPoint.getLtLn().getLatitude(), centralPoint.getLtLn().getLongitude()));
            }
            // Each point becomes a marker group of its own, with its own label. Points without a
            // label fall back to "A".
            for (GooglePointMap localMapa : listPoint) {
                StaticMapsRequest.Markers markers = new StaticMapsRequest.Markers();
                markers.addLocation(new LatLng(localMapa.getLtLn().getLatitude(), localMapa.getLtLn().getLongitude()));
                markers.label(localMapa.getLabel() != null ? localMapa.getLabel() : "A");
                request.markers(markers);
            }
            request.zoom(zoom);
            request.maptype(StaticMapsRequest.StaticMapType.roadmap);
            final ImageResult result = request.await();
            return result.imageData;
        } catch (ApiException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex, apiKey);
        } catch (InterruptedException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        } catch (IOException ex) {
            Logger.getLogger(ToolGoogleLocations.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionGoogle(ex);
        } finally {
            // Releases the context's HTTP client threads and connections.
            context.shutdown();
        }
    }

    /**
     * A new context is built on every call, and shut down after it. Without a ProxyNet the
     * connection is direct. Otherwise an HTTP proxy is used, with credentials only when
     * authentication is flagged.
     */
    private static GeoApiContext createContext(String apiKey, final ProxyNet proxyNet) {
        if (proxyNet == null) {
            return new GeoApiContext.Builder().apiKey(apiKey).build();
        } else {
            GeoApiContext.Builder builder = new GeoApiContext.Builder().apiKey(apiKey);
            // The proxy address is built from getIp and getPorta. InetSocketAddress tries to
            // resolve the host at once and throws IllegalArgumentException for a port outside 0 to
            // 65535.
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyNet.getIp(), proxyNet.getPorta())));
            if (proxyNet.isPossuiAutenticacao()) {
                builder.proxyAuthentication(proxyNet.getUsuario(), proxyNet.getSenha());
            }
            return builder.build();
        }
    }

    /**
     * Unboxes its Double arguments, so any null throws NullPointerException. The result is the
     * kilometre figure times 1000, for example about 111189.6 for one degree of latitude.
     */
    public static double distanceBetween2PointsMeters(Double lat1, Double lon1, Double lat2, Double lon2) {
        return distance(lat1, lon1, lat2, lon2, 'K') * 1000;
    }

    /**
     * Uses the same formula with unit 'K'. Both public callers pass only 'K', so the nautical-mile
     * and statute-mile branches of distance are not reached from this class.
     */
    public static double distanceBetween2PointsKM(Double lat1, Double lon1, Double lat2, Double lon2) {
        return distance(lat1, lon1, lat2, lon2, 'K');
    }

    /*:: Distancia pela lei esferica dos cossenos: 'K' em km, 'N' em milhas nauticas, senao em milhas :*/
    private static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
        // Example: from (0,0) to (1,0), theta is 0 and the cosine sum reduces to cos 1°, so acos
        // returns 1° in radians.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine just past 1 for the same point, so it is kept in [-1, 1].
        dist = Math.acos(Math.max(-1d, Math.min(1d, dist)));
        dist = rad2deg(dist);
        // Converts degrees to nautical miles (60 per degree) and then to statute miles (1.1515 per
        // nautical mile). So 1° gives 69.09 miles, and 'K' turns that into about 111.19 km.
        dist = dist * 60 * 1.1515;
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    /*:: This function converts decimal degrees to radians :*/
    private static double deg2rad(double deg) {
        // Applied to each latitude and to the longitude difference before the trigonometric calls,
        // since Math.sin and Math.cos take radians.
        return (deg * Math.PI / 180.0);
    }

    /*:: This function converts radians to decimal degrees :*/
    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
