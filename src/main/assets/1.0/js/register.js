// The register page: registers on the pass server, then hands the new account's token to the app
// through the bridge (window.HJApp), as the login page does.
(function () {
  var passUrl = '';

  function $(id) { return document.getElementById(id); }

  function showError(message) { $('error').textContent = message || ''; }

  function callApp(method, params, onAnswer) {
    var name = 'hjCallback_' + method;
    window[name] = function (answer) { onAnswer(JSON.parse(answer)); };
    HJApp[method](JSON.stringify(params || {}), name);
  }

  $('register-form').onsubmit = function (e) {
    e.preventDefault();
    showError('');
    var form = {user_name: this.user_name.value, password: this.password.value};
    if (this.email.value) form.email = this.email.value;
    var xhr = new XMLHttpRequest();
    xhr.open('POST', passUrl + '/register');
    xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
    xhr.onload = function () {
      var answer = JSON.parse(xhr.responseText);
      if (answer.status !== 0) return showError(answer.message);
      callApp('account_loginSuccess', {cookie: answer.data.access_token, password: form.password}, function (done) {
        if (done.status === 0) HJApp.navigator_closeWindow('{}', ''); else showError(done.message);
      });
    };
    xhr.onerror = function () { showError('Network error'); };
    var body = [];
    for (var key in form) body.push(encodeURIComponent(key) + '=' + encodeURIComponent(form[key]));
    xhr.send(body.join('&'));
  };

  callApp('account_getEnvironment', {}, function (answer) { passUrl = answer.data.api_sld; });
})();
