// Served by /webview/js and injected into the app's web pages: stat_webview reports a page view to the
// server that served it.
function stat_webview(pageKey, accessToken, deviceKey, platform) {
  var req = new XMLHttpRequest();
  req.open('POST', '{{origin}}/statistics/collection', true);
  req.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  var data = JSON.stringify([{event: 'webview', page: pageKey, platform: platform, time: Math.floor(Date.now() / 1000)}]);
  req.send('access_token=' + encodeURIComponent(accessToken) + '&user_id=' + encodeURIComponent(deviceKey)
      + '&data=' + encodeURIComponent(data));
}
